/*
 * Lists the caller-screen effects and locates the files of the downloadable ones. getMovies builds
 * a fresh catalogue on each call, and the download base address is read at that moment.
 * getLocalMoviePath and isMovieExist both resolve a file name inside the application's files
 * folder. The downloader writes there, so a file counts as present only after it has fully
 * arrived.
 */
package org.evnelia.callerscreen.flashlight.model;

import com.abtest.core.prefs.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import light.caller_screen.notification.alert.flashlight.R;

import org.evnelia.callerscreen.flashlight.ApplicationEx;
import org.evnelia.callerscreen.flashlight.view.flashled.FlashLedView;

/**
 * One caller-screen effect. Downloadable ones come from the host whose base address is stored
 * under "server_url", and are kept in the app's files folder.
 */
public class Movie {

    public String name;
    public int iconRes;
    /** The flash LED pattern, or the heart kind (5 is the rose). */
    public int type;
    public boolean isVideo;
    public boolean isMovie;
    public boolean isHeart;
    public boolean needsDownload;
    /** A raw resource id for a bundled video, an asset name for a bundled GIF. */
    public String resourceName;
    public String fileName;
    public String downloadUrl;
    public String thumbUrl;

    private Movie(String name, int iconRes, int type) {
        this.name = name;
        this.iconRes = iconRes;
        this.type = type;
    }

    public static List<Movie> getMovies() {
        // The base is read on each call, so a changed "server_url" applies to the next list. File
        // names are appended with no separator added, so the stored value needs its trailing
        // slash.
        String server = Prefs.getString("server_url", "http://localhost:8080/");
        List<Movie> movies = new ArrayList<>();
        movies.add(new Movie("shining", R.drawable.ic_movie_shining, FlashLedView.TYPE_SHINING));
        movies.add(new Movie("marquee", R.drawable.ic_movie_marquee, FlashLedView.TYPE_MARQUEE));
        movies.add(new Movie("love", R.drawable.ic_movie_love, 4));
        movies.add(new Movie("rose", R.drawable.ic_movie_rose, 5));
        movies.add(new Movie("stars", R.drawable.ic_movie_stars, 0));
        movies.add(new Movie("neon", R.drawable.ic_movie_neon, 0));
        movies.add(new Movie("fire", R.drawable.ic_movie_fire, 0));
        movies.add(new Movie("snow", R.drawable.ic_movie_snow, 0));
        // These indexes follow the order of the adds above. 2 and 3 are love and rose, 4 and 7 are
        // the GIFs stars and snow, and 5 and 6 are the videos neon and fire. Reordering the adds
        // without updating these lines mislabels the effects.
        movies.get(2).isHeart = movies.get(3).isHeart = true;
        movies.get(4).isMovie = movies.get(7).isMovie = true;
        movies.get(5).isVideo = movies.get(6).isVideo = true;
        movies.get(4).resourceName = "stars.gif";
        movies.get(5).resourceName = String.valueOf(R.raw.preview_neon);
        movies.get(6).fileName = "fire.mp4";
        movies.get(7).fileName = "snow.gif";
        // subList(6, 8) covers indexes 6 and 7, fire and snow. For example, fire gets base +
        // "fire.mp4" and base + "fire_thumb.png".
        for (Movie movie : movies.subList(6, 8)) {
            movie.needsDownload = true;
            movie.downloadUrl = server + movie.fileName;
            movie.thumbUrl = server + movie.name + "_thumb.png";
        }
        return movies;
    }

    /**
     * Needs the application instance to exist. Both the downloader and the presence check resolve
     * names through this method, so they always agree on the location.
     */
    public static String getLocalMoviePath(String fileName) {
        return new File(ApplicationEx.getInstance().getFilesDir(), fileName).getPath();
    }

    /**
     * Meant only for entries that have a fileName. File's two-argument constructor throws
     * NullPointerException when the child name is null.
     */
    public boolean isMovieExist() {
        return new File(getLocalMoviePath(fileName)).exists();
    }
}
