package app.model;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;

public class Gateway implements Serializable {
    public String name;
    /**
     * A RecyclerView is not serializable, so serializing a Gateway with this field set fails.
     */
    public RecyclerView recyclerView;
    public int gatewayId;

    public Gateway(int gatewayId, String name) {
        this.name = name;
        this.gatewayId = gatewayId;
    }

    /**
     * Leaves gatewayId at 0.
     */
    public Gateway(String name) {
        this.name = name;

    }

    /**
     * Leaves name null.
     */
    public Gateway(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
