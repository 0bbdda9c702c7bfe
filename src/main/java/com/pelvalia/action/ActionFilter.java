package com.pelvalia.action;

import com.pelvalia.data.Action;

/**
 * Interface to intercept actions before the adapter executes them.
 */
public interface ActionFilter {
    
    /**
     * @param action The clicked action.
     * @return True if the action was handled and should not be executed, false otherwise.
     */
    public boolean accept(Action action);    
}
