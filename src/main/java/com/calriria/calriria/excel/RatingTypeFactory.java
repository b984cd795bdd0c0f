/*
 * Maps a rating type name to its icon drawable from the app's resources. RatingField calls it once
 * for each icon it draws.
 */
package com.calriria.calriria.excel;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.calriria.calriria.App;
import com.calriria.calriria.R;

public class RatingTypeFactory {
    public static Drawable create(String api_code) {
        Resources resources = App.getContext().getResources();
        Drawable drawable;
        // Matching is exact and case-sensitive on the whole string.
        switch (api_code) {
            case "star": drawable = resources.getDrawable(R.drawable.star);
                break;
            case "rose": drawable = resources.getDrawable(R.drawable.rose);
                break;
            case "tomato": drawable = resources.getDrawable(R.drawable.tomato);
                break;
            case "heart": drawable = resources.getDrawable(R.drawable.heart);
                break;
            case "happy": drawable = resources.getDrawable(R.drawable.smile_face);
                break;
            case "sun": drawable = resources.getDrawable(R.drawable.sunshine);
                break;
            case "thumb": drawable = resources.getDrawable(R.drawable.thumbup);
                break;
            case "shit": drawable = resources.getDrawable(R.drawable.shit);
                break;
            default:
                // Any unlisted type, for example "moon", falls back to the star icon, so every
                // call returns a drawable.
                drawable = resources.getDrawable(R.drawable.star);
        }
        return drawable;
    }
}
