package app.model;

public class Device {
    public int status;
    public String description;

    @Override
    public String toString() {
        // The id, name and address entries always print as null; only status and description carry
        // data.
        return "Thing{" +
                "status=" + status +
                ", id='" + (String) null + '\'' +
                ", name='" + (String) null + '\'' +
                ", wifi_addr='" + (String) null + '\'' +
                ", ether_addr='" + (String) null + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
