package app.model;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;

/**
 * type tells the receiver what the event asks for; GatewayFragment's list-redraw event uses 4.
 */
public class MessageEvent implements Serializable {
    public String message;
    /**
     * A RecyclerView is not serializable, so serializing a MessageEvent with this field set fails.
     */
    public RecyclerView recyclerView;
    public int type;

    /**
     * The only constructor that sets both type and message.
     */
    public MessageEvent(int type, String message) {
        this.message = message;
        this.type = type;
    }

    /**
     * Leaves type at 0.
     */
    public MessageEvent(String message) {
        this.message = message;

    }

    /**
     * Leaves message null.
     */
    public MessageEvent(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
