package com.samsung.videohub.contentProvider;

/**
 * A store request that cannot be completed by the provider; ApiRequestThread answers it with
 * error_code 9 and the request type to retry. Unchecked, as the API calls declare only IOException.
 */
public class ProviderException extends RuntimeException {

    public ProviderException(String message) {
        super(message);
    }
}
