/*
 * Produces a visitor identifier by trying the DeviceIdType sources of a VisitorIdType in order and
 * returning the first value longer than two characters. buildValue turns each source into a
 * string, using the static application context for hashed device ids.
 */
package com.data.collector.config;

import com.calnenix.android.core.DeviceIdType;
import com.calnenix.android.core.DeviceInfo;

import java.util.Date;

/**
 * Stable and persistent identifier applied to an individual device.
 * 
 *
 */

public final class IdentityService
{
  private DataCollector core;

  public IdentityService(DataCollector core)
  {
    this.core = core;
  }

  
  private String buildValue(DeviceIdType type)
  {
    String v;
    if (type == null)
    {
      v = "";
    } else
    {
      switch (type)
      {
      case HASH_DEVICE_ID:
        v = DeviceInfo.getWtid(DataCollector.getContext());
        break;
      default:
        v = DeviceInfo.generateRandomId(new Date(), System.currentTimeMillis());
        break;
      }
    }
    return v;
  }

  /**
   * Returns null only when the type lists no sources. If every source yields two characters or
   * fewer, the last value built is returned. For HASH_ID, a short hashed device id falls through
   * to a random id.
   */
  public String getIdentifier(VisitorIdType type)
  {
    String wtid = "";
    if (type.getSources() != null)
    {
      DeviceIdType[] s = type.getSources();
      for (int i = 0; i < s.length; i++)
      {
        wtid = buildValue(s[i]);
        if (wtid == null || wtid.length() <= 2)
        {
          continue;
        } else
        {
          break;
        }
      }
    } else
    {
      return null;
    }
    return wtid;
  }

  @Override
  public Object clone() throws CloneNotSupportedException{
		throw new CloneNotSupportedException("Clone the IdentityService, You can not, hmm");
	}
}
