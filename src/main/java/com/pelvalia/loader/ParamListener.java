/*
 * Listener that sees each loader response and adds query parameters to each request.
 */
package com.pelvalia.loader;

import java.util.Map;

public interface ParamListener {
    
    void onResult(ApiResponse response);
    
    Map extraParams();
}
