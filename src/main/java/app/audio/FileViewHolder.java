/*
 * Holds one batch row's views, looked up once by id when the row is created so each bind can reuse
 * them. It also keeps its adapter, which the remove listener uses to reach the host.
 */
package app.audio;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrolio.audiocliptune.R;

public final class FileViewHolder extends RecyclerView.ViewHolder {
    /**
     * Gives RemoveFileClickListener a path from a row to the adapter's host, and from there to the
     * file list.
     */
    public final BatchFileAdapter adapter;
    public final LinearLayout itemLayout;
    public final ProgressBar progressBar;
    public final ImageButton removeButton;
    public final TextView duration;
    public final TextView fileName;
    public final TextView status;

    public FileViewHolder(BatchFileAdapter batchFileAdapter, View view) {
        super(view);
        this.adapter = batchFileAdapter;
        this.fileName = (TextView) view.findViewById(R.id.tvFileName);
        this.status = (TextView) view.findViewById(R.id.tvFileStatus);
        this.duration = (TextView) view.findViewById(R.id.tvFileDuration);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBarFile);
        this.removeButton = (ImageButton) view.findViewById(R.id.btnRemoveFile);
        this.itemLayout = (LinearLayout) view.findViewById(R.id.layoutFileItem);
    }
}
