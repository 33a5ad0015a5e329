package app.audio;

import android.view.View;

import com.valrolio.audiocliptune.BatchConversionActivity;

import java.util.ArrayList;

import host.BatchHost;

/**
 * Removes one row from the batch list when its delete button is tapped.
 */
public final class RemoveFileClickListener implements View.OnClickListener {
    public final FileViewHolder holder;
    public final BatchFile file;
    public final int position;

    public RemoveFileClickListener(FileViewHolder fileViewHolder, BatchFile batchFile, int i) {
        this.holder = fileViewHolder;
        this.file = batchFile;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BatchHost batchHost = this.holder.adapter.host;
        if (batchHost != null) {
            // Files that are being converted cannot be removed
            if (this.file.status == 2) {
                return;
            }

            BatchConversionActivity activity = (BatchConversionActivity) batchHost.target;
            // The position fixed at bind time goes stale when a row above is removed, so the file
            // is looked up where it stands now.
            int i = activity.selectedFiles.indexOf(this.file);
            if (i >= 0) {
                ArrayList<BatchFile> arrayList = activity.selectedFiles;
                if (i < arrayList.size()) {
                    activity.selectedFiles.remove((int) i);
                    activity.fileAdapter.notifyItemRemoved(i);
                    activity.updateSelectedCount();
                }
            } else {
                int i2 = BatchConversionActivity.DEFAULT_VALUE;
            }
        }
    }
}
