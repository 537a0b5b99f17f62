// Stand-in for the PhotoPicker library's picker screen (me.iwf.photopicker): a plain list of the
// image files in the Pictures and DCIM folders.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the images (newest first) found in Pictures and DCIM and one level of their subfolders;
 * a tap toggles a file, up to the photo count; Done returns the chosen paths.
 */
public class PhotoPickerActivity extends Activity {

    private List<File> files = new ArrayList<>();
    private ListView listView;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        boolean gifOnly = getIntent().getIntExtra(PhotoPicker.EXTRA_MEDIA_TYPE, 0) == 1;
        boolean showGif = getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false);
        // Images are found by walking these two folders and one level of subfolders, matched by
        // file name, unlike the library, which queries the MediaStore for every image on the
        // device.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), gifOnly, showGif, true);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), gifOnly, showGif, true);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // A plain checkable list of file names with no thumbnails or folder switcher, unlike the
        // library's image grid.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap past the photo count is undone.
                if (listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                }
            }
        });
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    /** Adds the folder's image files, and those of its subfolders when subfolders is true. */
    private void collect(File dir, boolean gifOnly, boolean showGif, boolean subfolders) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase();
            boolean gif = name.endsWith(".gif");
            if (child.isDirectory()) {
                if (subfolders) {
                    collect(child, gifOnly, showGif, false);
                }
            } else if (gif ? showGif : !gifOnly && name.matches(".*\\.(jpe?g|png|webp|bmp)")) {
                files.add(child);
            }
        }
    }

    private void finishWithSelection() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i)) {
                paths.add(files.get(i).getAbsolutePath());
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
        }
        finish();
    }
}
