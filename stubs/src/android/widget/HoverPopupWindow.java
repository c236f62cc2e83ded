// Stand-in for the vendor framework's hover popup (android.widget.HoverPopupWindow and the
// View.getHoverPopupWindow / View.setHoverPopupType / PointerIcon.setHoveringSpenIcon members it
// adds): holds the popup's content, listener and placement per view; nothing is drawn.
package android.widget;

import android.os.RemoteException;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class HoverPopupWindow {

    public interface HoverPopupListener {
        boolean onSetContentView(View anchor, HoverPopupWindow hoverPopupWindow);
    }

    private static final Map<View, HoverPopupWindow> windows = new WeakHashMap<View, HoverPopupWindow>();

    private View content;
    private HoverPopupListener listener;
    private int type;
    private int gravity;
    private int offsetX;
    private int offsetY;
    private int animationStyle;

    // View.getHoverPopupWindow()
    public static synchronized HoverPopupWindow getHoverPopupWindow(View view) {
        HoverPopupWindow window = windows.get(view);
        if (window == null) {
            window = new HoverPopupWindow();
            windows.put(view, window);
        }
        return window;
    }

    // View.setHoverPopupType(int)
    public static void setHoverPopupType(View view, int type) {
        getHoverPopupWindow(view).type = type;
    }

    // PointerIcon.setHoveringSpenIcon(int, int): no pen pointer here.
    public static void setHoveringSpenIcon(int iconType, int iconId) throws RemoteException {
    }

    public int getHoverPopupType() {
        return type;
    }

    public void setHoverPopupListener(HoverPopupListener listener) {
        this.listener = listener;
    }

    public View getContent() {
        return content;
    }

    public void setContent(View content) {
        this.content = content;
    }

    public void setPopupPosOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void setPopupGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    // What the framework does when the pointer hovers over the anchor.
    public boolean show(View anchor) {
        return listener != null && listener.onSetContentView(anchor, this);
    }
}
