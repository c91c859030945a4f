/*
 * Provides one lazily created EncryptService and loads the native library "encrypted" when the
 * class is first initialized.
 */
package app.encrypt;

import com.brinovia.encrypted.bean.EncryptInfo;

public class EncryptManager implements EncryptService {

    public static EncryptService instance = null;
    public EncryptInfo info;


    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized EncryptService getInstance() {
        if (instance == null) {
            instance = new EncryptManager();
        }
        return instance;
    }

    static {
        // A load failure is only printed, so the class still initializes.
        try {
            System.loadLibrary("encrypted");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }


}
