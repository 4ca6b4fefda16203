package com.huawei.rcs.contact;

/**
 * Class ContactsManagerException is the exception for contacts function call.
 *
 */
public class ContactsManagerException extends Exception
{
    // This class is Serializable.
    static final long serialVersionUID = 1L;

    /**
     * Carries only a message; no cause is kept.
     */
    public ContactsManagerException(String message)
    {
        super(message);
    }
}
