/* Stand-in for the DG ad SDK's AdData (not part of this project): a title and a link. */
package com.diggds.adapi;

public class AdData {
    private final String title;
    private final String link;

    public AdData(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
