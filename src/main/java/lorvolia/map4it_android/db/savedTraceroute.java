package lorvolia.map4it_android.db;

/**
 * One row of the saved traces table: the traced address, the server's share id and the save date.
 */
public class savedTraceroute {

    private int id;
    private String address;
    private String shareId;
    private String saveDate;

    public savedTraceroute( int id, String address, String shareId, String saveDate ) {
        this.id = id;
        this.address = address;
        this.shareId = shareId;
        this.saveDate = saveDate;
    }

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getShareId() {
        return shareId;
    }
}
