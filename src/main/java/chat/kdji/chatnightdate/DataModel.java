package chat.kdji.chatnightdate;

/**
 * One chat line for AppAdapter: drawn on the right when direction is true, with its text and,
 * under it, the name of the user who wrote it.
 */
public class DataModel {
    public boolean direction;
    public String usertalkval;
    public String usermessagetime;

    public DataModel(boolean direction, String usertalkval, String usermessagetime) {
        this.direction = direction;
        this.usertalkval = usertalkval;
        this.usermessagetime = usermessagetime;
    }
}
