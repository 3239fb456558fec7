/*
 * Holds one room member: a name fixed at construction and an online flag that setStatus can change
 * afterwards, with no other logic.
 */
package chat.kdji.chatnightdate;

/**
 * A user in a country room, online or paused.
 */
public class CountryModel {
    private String name;
    private boolean statusOnline;

    public CountryModel(String name, boolean statusOnline) {
        this.name = name;
        this.statusOnline = statusOnline;
    }

    public String getName() {
        return name;
    }

    public boolean isStatusOnline() {
        return statusOnline;
    }

    public void setStatus(boolean statusOnline) {
        this.statusOnline = statusOnline;
    }
}
