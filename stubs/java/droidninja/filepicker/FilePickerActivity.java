// Stand-in for the FilePicker library's picker screen (droidninja.filepicker, not served by the registry),
// opened by FilePickerBuilder. A plain list, no tabs or thumbnails.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Lists the files in the public Pictures, Movies, Download and Documents folders (and their subfolders)
// whose type is one of those asked for ("image/*", "application/pdf"). The user ticks up to the max count
// and taps Done: the screen answers RESULT_OK with the files' absolute paths as a string list under the
// result key it was given (SELECTED_PHOTOS or SELECTED_DOCS). Backing out answers RESULT_CANCELED.
public class FilePickerActivity extends Activity {

    static final String EXTRA_TYPES = "types";
    static final String EXTRA_MAX_COUNT = "max_count";
    static final String EXTRA_RESULT_KEY = "result_key";
    static final String EXTRA_THEME = "theme";

    private static final String[] FOLDERS = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES,
            Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DOCUMENTS};

    private final List<File> mFiles = new ArrayList<>();
    private ListView mList;
    private Button mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        List<String> types = getIntent().getStringArrayListExtra(EXTRA_TYPES);
        for (String folder : FOLDERS) {
            collect(Environment.getExternalStoragePublicDirectory(folder), types);
        }
        List<String> names = new ArrayList<>();
        for (File file : mFiles) {
            names.add(file.getName());
        }
        int maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);

        mList = new ListView(this);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        mList.setOnItemClickListener((parent, view, position, id) -> {
            if (mList.getCheckedItemCount() > maxCount) {
                mList.setItemChecked(position, false);
                Toast.makeText(this, "You can pick up to " + maxCount, Toast.LENGTH_SHORT).show();
            }
            mDone.setEnabled(mList.getCheckedItemCount() > 0);
        });
        TextView empty = new TextView(this);
        empty.setText("No files found");
        mList.setEmptyView(empty);

        mDone = new Button(this);
        mDone.setText("Done");
        mDone.setEnabled(false);
        mDone.setOnClickListener(v -> {
            ArrayList<String> paths = new ArrayList<>();
            SparseBooleanArray checked = mList.getCheckedItemPositions();
            for (int i = 0; i < mFiles.size(); i++) {
                if (checked.get(i)) {
                    paths.add(mFiles.get(i).getAbsolutePath());
                }
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(getIntent().getStringExtra(EXTRA_RESULT_KEY), paths));
            finish();
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(empty, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(mDone, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(layout);
    }

    // Adds the folder's files of the asked types, by name, then those of its subfolders.
    private void collect(File folder, List<String> types) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && isOfType(file.getName(), types)) {
                mFiles.add(file);
            }
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, types);
            }
        }
    }

    private static boolean isOfType(String name, List<String> types) {
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        if (type == null) {
            return false;
        }
        for (String wanted : types) {
            if (wanted.equals(type) || (wanted.endsWith("/*") && type.startsWith(wanted.substring(0, wanted.length() - 1)))) {
                return true;
            }
        }
        return false;
    }
}
