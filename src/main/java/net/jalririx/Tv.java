package net.jalririx;

import java.io.Serializable;

/**
 * One channel of the list. It is Serializable because MainActivity hands the list to
 * DetailActivity as an Intent extra.
 */
public class Tv implements Serializable {

    private final String title;
    private final String logo;
    private final String category;
    private final String stream;

    public Tv(String title, String logo, String category, String stream) {
        this.title = title;
        this.logo = logo;
        this.category = category;
        this.stream = stream;
    }

    public String getTitle() {
        return title;
    }

    // Адрес логотипа канала
    public String getLogo() {
        return logo;
    }

    public String getStream() {
        return stream;
    }
}
