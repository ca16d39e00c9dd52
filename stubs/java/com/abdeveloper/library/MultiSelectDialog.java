// Stand-in for the Android-Multi-Select-Dialog library com.abdeveloper.library (not served by the registry):
// only the members this app calls.
package com.abdeveloper.library;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.ArrayList;

// A dialog with a check list of the models' names (the pre-selected ids ticked), a positive and a
// negative button. Ticking more than the maximum is refused with a toast. The positive button,
// when at least the minimum is ticked, hands the ticked ids and names (in list order) to
// onSelected and closes; otherwise it shows a toast and stays open. The negative button (and
// cancelling) calls onCancel and closes.
public class MultiSelectDialog extends AppCompatDialogFragment {

    public interface SubmitCallbackListener {
        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }

    private String title = "";
    private float titleSize = 25f;
    private String positiveText = "DONE";
    private String negativeText = "CANCEL";
    private int minSelectionLimit = 1;
    private int maxSelectionLimit = Integer.MAX_VALUE;
    private ArrayList<Integer> preSelectedIds = new ArrayList<>();
    private ArrayList<MultiSelectModel> models = new ArrayList<>();
    private SubmitCallbackListener submitCallbackListener;
    private boolean[] checked = new boolean[0];

    public MultiSelectDialog title(String title) {
        this.title = title;
        return this;
    }

    public MultiSelectDialog titleSize(float titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public MultiSelectDialog positiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public MultiSelectDialog negativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MultiSelectDialog setMinSelectionLimit(int minSelectionLimit) {
        this.minSelectionLimit = minSelectionLimit;
        return this;
    }

    public MultiSelectDialog setMaxSelectionLimit(int maxSelectionLimit) {
        this.maxSelectionLimit = maxSelectionLimit;
        return this;
    }

    public MultiSelectDialog preSelectIDsList(ArrayList<Integer> preSelectedIds) {
        this.preSelectedIds = preSelectedIds != null ? preSelectedIds : new ArrayList<Integer>();
        return this;
    }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> models) {
        this.models = models != null ? models : new ArrayList<MultiSelectModel>();
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener submitCallbackListener) {
        this.submitCallbackListener = submitCallbackListener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[models.size()];
        checked = new boolean[models.size()];
        for (int i = 0; i < models.size(); i++) {
            names[i] = models.get(i).getName();
            checked[i] = preSelectedIds.contains(models.get(i).getId());
        }

        TextView titleView = new TextView(requireContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding, padding, padding / 2);

        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setCustomTitle(titleView)
                .setMultiChoiceItems(names, checked, (dialogInterface, which, isChecked) -> {
                    if (isChecked && selectedCount() > maxSelectionLimit) {
                        checked[which] = false;
                        ListView listView = ((AlertDialog) dialogInterface).getListView();
                        listView.setItemChecked(which, false);
                        Toast.makeText(requireContext(), "You can only select up to " + maxSelectionLimit + " items",
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, null)
                .create();
        // The buttons' own listeners, so the dialog stays open when too few are ticked.
        dialog.setOnShowListener(dialogInterface -> {
            Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positive.setOnClickListener(v -> submit());
            Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negative.setOnClickListener(v -> {
                if (submitCallbackListener != null) {
                    submitCallbackListener.onCancel();
                }
                dismiss();
            });
        });
        return dialog;
    }

    private int selectedCount() {
        int count = 0;
        for (boolean isChecked : checked) {
            if (isChecked) {
                count++;
            }
        }
        return count;
    }

    private void submit() {
        if (selectedCount() < minSelectionLimit) {
            Toast.makeText(requireContext(), "You have to select at least " + minSelectionLimit + " items",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<Integer> selectedIds = new ArrayList<>();
        ArrayList<String> selectedNames = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            if (checked[i]) {
                selectedIds.add(models.get(i).getId());
                selectedNames.add(models.get(i).getName());
            }
        }
        if (submitCallbackListener != null) {
            submitCallbackListener.onSelected(selectedIds, selectedNames, TextUtils.join(", ", selectedNames));
        }
        dismiss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (submitCallbackListener != null) {
            submitCallbackListener.onCancel();
        }
    }
}
