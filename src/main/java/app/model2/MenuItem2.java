package app.model2;

/**
 * One entry of an options menu: id, icon and title.
 */
public class MenuItem2 {
    public int iconRes;
    public int id;
    public String title = "";


    public MenuItem2() {
    }

    public MenuItem2(int id, int iconRes, String title) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
    }
}
