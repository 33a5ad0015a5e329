/*
 * Shows the batch queue in a RecyclerView, one row per BatchFile in the list. Each bind fills in
 * the name, a status label, a formatted duration, a progress bar and status colors. It also
 * attaches a remove listener that reaches the activity through the host.
 */
package app.audio;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.valrolio.audiocliptune.R;

import java.util.ArrayList;

import host.BatchHost;
import util.StatusIndex;

public final class BatchFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, so changes the caller makes to the list appear after a notify call. A
     * null argument becomes an empty list.
     */
    public final ArrayList files;
    public final BatchHost host;

    public BatchFileAdapter(ArrayList arrayList, BatchHost batchHost) {
        this.files = arrayList == null ? new ArrayList() : arrayList;
        this.host = batchHost;
    }

    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        ArrayList arrayList = this.files;
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolderBase, int i) {
        FileViewHolder fileViewHolder = (FileViewHolder) viewHolderBase;
        ArrayList arrayList = this.files;
        if (arrayList != null) {
            // Positions past the end are skipped, and the row keeps its old content.
            if (i < arrayList.size()) {
                BatchFile batchFile = (BatchFile) this.files.get(i);
                fileViewHolder.fileName.setText(batchFile.name);
                String str = "Unknown";
                // The label depends on the index that StatusIndex maps the status to; any index
                // outside 0 to 3 keeps "Unknown".
                switch (StatusIndex.indexOf(batchFile.status)) {
                    case 0:
                        str = "Pending";
                        break;
                    case 1:
                        str = "Converting... " + batchFile.progress + "%";
                        break;
                    case 2:
                        str = "Completed";
                        break;
                    case 3:
                        str = "Error";
                        break;
                }
                fileViewHolder.status.setText(str);
                String str2 = "Unknown";
                long j = batchFile.durationMs;
                // Durations of zero or less show "Unknown". Otherwise whole seconds are split into
                // minutes and seconds: 125000 ms gives 2 and 5, shown as "2:05", while 45000 ms
                // has no whole minute and shows "45s".
                if (j > 0) {
                    long j2 = (j / 1000) / 60;
                    long j3 = (j / 1000) % 60;
                    str2 = j2 > 0 ? String.format("%d:%02d", Long.valueOf(j2), Long.valueOf(j3)) : String.format("%ds", Long.valueOf(j3));
                }
                fileViewHolder.duration.setText(str2);
                ProgressBar progressBar = fileViewHolder.progressBar;
                progressBar.setProgress(batchFile.progress);
                // The bar is shown only for raw status 2; this checks the status value itself, not
                // its index.
                progressBar.setVisibility(batchFile.status == 2 ? View.VISIBLE : View.GONE);
                int indexOf = StatusIndex.indexOf(batchFile.status);
                // Index 0 and unknown indexes keep these default colors; indexes 1 to 3 each
                // replace them with their own background and text pair.
                int parseColor = Color.parseColor("#F5F5F5");
                int parseColor2 = Color.parseColor("#666666");
                if (indexOf == 1) {
                    parseColor = Color.parseColor("#E3F2FD");
                    parseColor2 = Color.parseColor("#1976D2");
                } else if (indexOf == 2) {
                    parseColor = Color.parseColor("#E8F5E8");
                    parseColor2 = Color.parseColor("#2E7D32");
                } else if (indexOf == 3) {
                    parseColor = Color.parseColor("#FFEBEE");
                    parseColor2 = Color.parseColor("#C62828");
                }
                fileViewHolder.itemLayout.setBackgroundColor(parseColor);
                fileViewHolder.status.setTextColor(parseColor2);
                // A new listener is attached on every bind because row views are recycled and an
                // old listener would point at another file. The position it stores is the one at
                // bind time.
                fileViewHolder.removeButton.setOnClickListener(new RemoveFileClickListener(fileViewHolder, batchFile, i));
                // While status is 2, removal is disabled and the button is dimmed to half opacity.
                fileViewHolder.removeButton.setEnabled(batchFile.status != 2);
                fileViewHolder.removeButton.setAlpha(batchFile.status == 2 ? 0.5f : 1.0f);
            }
        }
    }

    @Override // RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new FileViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_file, parent, false));
    }
}
