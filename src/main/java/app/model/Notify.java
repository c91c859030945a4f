package app.model;

/**
 * An alarm subscription: an e-mail address or a mobile number, with its subscription ARN, which reads
 * "PendingConfirmation" until the address is confirmed.
 */
public class Notify extends BaseModel {
    public String email;
    public String mobile;
    /**
     * Compare with "PendingConfirmation" to tell addresses that are not yet confirmed.
     */
    public String subscriptionArn;
}
