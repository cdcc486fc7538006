package com.prilavia.dance.ganesha.inapp;

/**
 * Exception thrown when something went wrong with InAppBilling
 */
public class IabException extends Exception {
    /**
     * The billing result carried with this exception. The exception message is taken from it.
     */
    IabResult mResult;

    /**
     * @param response response code
     * @param message message
     */
    public IabException(int response, String message) 
    {
        this(new IabResult(response, message));
    }

    /**
     * @param r iabresult
     */
    public IabException(IabResult r) 
    {
        this(r, null);
    }
    
    /**
     * @param response response code
     * @param message message
     * @param cause The cause of this exception.
     */
    public IabException(int response, String message, Exception cause) 
    {
        this(new IabResult(response, message), cause);
    }
    
    /**
     * @param r iabresult
     * @param cause The cause of this exception.
     */
    public IabException(IabResult r, Exception cause) 
    {
        // All constructors funnel here. r must be non-null because getMessage() is called on it.
        super(r.getMessage(), cause);
        mResult = r;
    }
    
    /**
     * @return Returns the IabResult of this exception.
     */
    public IabResult getResult()
    {
        return mResult;
    }
}
