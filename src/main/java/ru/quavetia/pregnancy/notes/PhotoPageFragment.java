/*
 * One ViewPager page showing a single photo. newInstance packs the page number, photo path and
 * target size into the fragment arguments, onCreate reads them back, and onCreateView decodes the
 * photo at that size into the page's image view.
 */
package ru.quavetia.pregnancy.notes;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import ru.quavetia.pregnancy.AddFuncClass;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

public final class PhotoPageFragment extends Fragment {

    static PhotoPageFragment newInstance(int page, String media, int width, int height) {

        final int number = page;
        final String mediaPart = media;
        final int w = width;
        final int h = height;

        PhotoPageFragment fragment = new PhotoPageFragment();

        // Arguments, unlike constructor parameters, are restored by the framework when the
        // fragment is recreated.
        Bundle args = new Bundle();
        args.putInt("arg_page_number", number);
        args.putString("arg_photo_media", mediaPart);
        args.putInt("arg_screen_width", w);
        args.putInt("arg_screen_height", h);

        fragment.setArguments(args);
        return fragment;
    }

    int pageNumber;
    String photoMedia;
    int screenWidth;
    int screenHeight;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        pageNumber = getArguments().getInt("arg_page_number");
        photoMedia = getArguments().getString("arg_photo_media");
        screenWidth = getArguments().getInt("arg_screen_width");
        screenHeight = getArguments().getInt("arg_screen_height");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout parameters from the layout file are not
        // applied.
        View rootView = inflater.inflate(2131492952, null);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.image_view_element);

        // A null or empty path, or a null bitmap, leaves the image view empty; the memory cache is
        // handed to the scaling helper.
        if (photoMedia != null && photoMedia.length() > 0) {
            Bitmap bitmap = CalendarMediaUtils.getScaledBitmap(AddFuncClass.getMemoryCache(), photoMedia, screenWidth, screenHeight);
            if(bitmap!=null)
                imageView.setImageBitmap(bitmap);
        }

        return rootView;
    }
}
