package com.lordavia.gifemoji;

import com.lordavia.gifemoji.ui.activitys.GifEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GifEditActivityTest {

    @Test
    public void photosLoadAsFrames() throws Exception {
        GifEditActivity activity = EditorTestSupport.startWithPhotos(2);
        assertEquals(2, activity.frames.size());
        assertEquals(200, activity.frames.get(0).getBitmap().getWidth());
    }
}
