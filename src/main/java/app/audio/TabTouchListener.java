/*
 * Touch handler for five Abb buttons. It swaps each button's background between a pressed and a
 * normal drawable and acts on release. ACTION_DOWN sets the pressed drawable; ACTION_UP restores
 * the normal one and then opens one of these: the strmweb link, the store page for proPackage,
 * tubeUrl, a share chooser with the app's store link, or an email chooser. Any other action leaves
 * the background unchanged. Every branch returns true, so the listener consumes the whole gesture
 * and the view's own touch handling does not run.
 */
package app.audio;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;


import com.valrolio.audiocliptune.Abb;
import com.valrolio.audiocliptune.R;

import java.util.ArrayList;

// Press/release handling for the Abb screen buttons; kind selects which button this instance serves.
public final class TabTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Abb owner;

    public TabTouchListener(Abb abb, int kind) {
        this.kind = kind;
        this.owner = abb;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int currentKind = this.kind;
        Abb abb = this.owner;
        // Kinds 0 to 3 select four of the buttons; any other value falls to the default branch,
        // the mail button.
        switch (currentKind) {
            case 0:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    abb.webLayout.setBackgroundResource(R.drawable.webk);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    abb.webLayout.setBackgroundResource(R.drawable.web);
                    // The link is read from the strmweb string resource and opened with a VIEW
                    // intent.
                    String string = abb.getString(R.string.strmweb);
                    abb.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(string)));
                }
                return true;
            case 1:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    abb.adsLayout.setBackgroundResource(R.drawable.adsk);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    View adsView = abb.adsLayout;
                    String str = abb.proPackage;
                    adsView.setBackgroundResource(R.drawable.ads);
                    // The market: URI is tried first; when no activity handles it,
                    // ActivityNotFoundException falls back to the same details page over https.
                    try {
                        abb.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + str)));
                    } catch (ActivityNotFoundException e) {
                        abb.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + str)));
                    }
                }
                return true;
            case 2:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    abb.tubeLayout.setBackgroundResource(R.drawable.cttubek);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    abb.tubeLayout.setBackgroundResource(R.drawable.cttube);
                    // tubeUrl is parsed as given and opened with a VIEW intent, the same way as
                    // the web button.
                    abb.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(abb.tubeUrl)));
                }
                return true;
            case 3:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    abb.shareLayout.setBackgroundResource(R.drawable.ctsharek);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    abb.shareLayout.setBackgroundResource(R.drawable.ctshare);
                    Context context = abb;
                    // The share builder is filled here and then turned into a chooser intent step
                    // by step below.
                    ShareIntentBuilder shareBuilder = new ShareIntentBuilder(context, 1);
                    shareBuilder.intent.setType("text/plain");
                    shareBuilder.chooserTitle = "Chooser title";
                    // The shared text is a store link built from this app's own package name.
                    shareBuilder.intent.putExtra("android.intent.extra.TEXT", (CharSequence) ("http://play.google.com/store/apps/details?id=" + abb.getPackageName()));
                    Context builderContext = shareBuilder.context;
                    ArrayList<String> emails = shareBuilder.toAddresses;
                    // Each address list that is set is merged into its matching extra and then
                    // cleared on the builder.
                    if (emails != null) {
                        shareBuilder.combineArrayExtra("android.intent.extra.EMAIL", emails);
                        shareBuilder.toAddresses = null;
                    }
                    ArrayList<String> ccList = shareBuilder.ccAddresses;
                    if (ccList != null) {
                        shareBuilder.combineArrayExtra("android.intent.extra.CC", ccList);
                        shareBuilder.ccAddresses = null;
                    }
                    ArrayList<String> bccList = shareBuilder.bccAddresses;
                    if (bccList != null) {
                        shareBuilder.combineArrayExtra("android.intent.extra.BCC", bccList);
                        shareBuilder.bccAddresses = null;
                    }
                    ArrayList<Uri> streams = shareBuilder.streams;
                    boolean multiple = true;
                    // More than one stream selects SEND_MULTIPLE, and zero or one selects SEND;
                    // for example, two URIs give SEND_MULTIPLE with both in a STREAM list, while
                    // one URI gives SEND with that URI as STREAM.
                    if (streams == null || streams.size() <= 1) {
                        multiple = false;
                    }
                    if (!multiple) {
                        shareBuilder.intent.setAction("android.intent.action.SEND");
                        // With no stream, any earlier STREAM extra, clip data and read-URI grant
                        // are removed.
                        if (streams == null || streams.isEmpty()) {
                            shareBuilder.intent.removeExtra("android.intent.extra.STREAM");
                            shareBuilder.intent.setClipData(null);
                            // The grant flag is removed with a mask, so every other flag on the
                            // intent stays set.
                            shareBuilder.intent.setFlags(shareBuilder.intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            shareBuilder.intent.putExtra("android.intent.extra.STREAM", streams.get(0));
                        }
                    } else {
                        shareBuilder.intent.setAction("android.intent.action.SEND_MULTIPLE");
                        shareBuilder.intent.putParcelableArrayListExtra("android.intent.extra.STREAM", streams);
                    }
                    // Attached streams are also exposed as clip data with read permission.
                    if (streams != null && !streams.isEmpty()) {
                        CharSequence charSequenceExtra = shareBuilder.intent.getCharSequenceExtra("android.intent.extra.TEXT");
                        String stringExtra = shareBuilder.intent.getStringExtra("android.intent.extra.HTML_TEXT");
                        // The first clip item carries the TEXT and HTML_TEXT extras together with
                        // the first stream; with three streams, indexes 1 and 2 each add a
                        // URI-only item.
                        ClipData clipData = new ClipData(null, new String[]{shareBuilder.intent.getType()}, new ClipData.Item(charSequenceExtra, stringExtra, null, streams.get(0)));
                        int size = streams.size();
                        for (int index = 1; index < size; index++) {
                            Uri uri = streams.get(index);
                            clipData.addItem(new ClipData.Item(uri));
                        }
                        shareBuilder.intent.setClipData(clipData);
                        shareBuilder.intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // The chooser wraps the finished intent and uses the chooserTitle set above.
                    builderContext.startActivity(Intent.createChooser(shareBuilder.intent, shareBuilder.chooserTitle));
                }
                return true;
            default:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    abb.mailLayout.setBackgroundResource(R.drawable.ctmailk);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    abb.mailLayout.setBackgroundResource(R.drawable.ctmail);
                    // A SENDTO intent with a mailto URI limits the chooser to mail handlers, with
                    // the subject and an empty body prefilled.
                    Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "postmaster@mail.example", (String) null));
                    intent.putExtra("android.intent.extra.SUBJECT", "audiocliptune");
                    intent.putExtra("android.intent.extra.TEXT", "");
                    abb.startActivity(Intent.createChooser(intent, "Send email..."));
                }
                return true;
        }
    }
}
