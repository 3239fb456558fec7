package chat.kdji.chatnightdate;

/**
 * Told which item of a CustomSpinnerDialog was picked, and its position in the whole list.
 */
public interface CustomSpinerItemClick {
    void onClick(String item, int position);
}
