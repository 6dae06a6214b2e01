/*
 * Sticker editor screen that shows a base photo and lets the user lay sticker images over it.
 * onCreate loads the photo from EditorState.selectedImageUri or, failing that, from cameraFile,
 * and setupViews shows it in a TouchImageView inside editorLayout and fills the sticker grid.
 * Tapping a grid item inflates a SingleFingerView into editorLayout and records it in the static
 * stickerViews list. The opacity seek bar fades currentSticker, and the gallery button swaps the
 * base photo through the camera or gallery and CropImageActivity2. On OK the whole editorLayout is
 * snapshotted, trimmed, written as a JPEG and handed to ShareActivity, while interstitial ads
 * requested in onResume are shown one second after the user leaves.
 */
package jersey.jerseypic.jerseyphotoeditor.uiActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;

import jersey.jerseypic.jerseyphotoeditor.R;
import jersey.jerseypic.jerseyphotoeditor.stickers.SingleFingerView;
import jersey.jerseypic.jerseyphotoeditor.stickers.StickerItem;
import jersey.jerseypic.jerseyphotoeditor.utils.AdConfig;
import jersey.jerseypic.jerseyphotoeditor.utils.BitmapUtils;
import jersey.jerseypic.jerseyphotoeditor.utils.EditorState;
import jersey.jerseypic.jerseyphotoeditor.utils.TouchImageView;

/**
 * Serves as the click listener for the ghost, opacity and gallery buttons, as the sticker grid's
 * item listener, and as the Facebook interstitial's listener.
 */
public class JerseyActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        InterstitialAdListener {

    String logTag = JerseyActivity.class.getSimpleName();
    /**
     * These fields are static, so every instance shares them and they outlive finish(). onCreate
     * empties stickerViews and currentSticker, so each editor holds only its own stickers.
     */
    public static ArrayList<SingleFingerView> stickerViews = new ArrayList<>();

    Matrix matrix = new Matrix();

    /**
     * Position in stickerViews of the most recently added sticker, set to size - 1 each time a
     * sticker is inflated.
     */
    public static int selectedStickerIndex;

    /**
     * The sticker that the opacity seek bar acts on; it stays null until this editor adds its
     * first sticker, so seek bar moves before then change nothing.
     */
    public static SingleFingerView currentSticker;
    /**
     * Holds the snapshot taken by saveImage, which then replaces it with its trimmed copy before
     * writing it out.
     */
    public static Bitmap capturedBitmap;
    /**
     * Decoded image of the last tapped grid sticker; onItemClick and request code 4 in
     * onActivityResult each wrap it in a new BitmapDrawable.
     */
    public static Bitmap stickerBitmap;

    LinearLayout lastContainer;

    /**
     * Target of the latest save: saveImage sets both from buildExportPath, and the OK handler
     * passes exportFile's path to ShareActivity.
     */
    String exportPath;
    File exportFile;
    LinearLayout bannerContainer;

    /**
     * Rebuilt on every loadAds call and set to null in onInterstitialDismissed, so
     * showInterstitialAd checks it for null.
     */
    private InterstitialAd facebookInterstitial;
    private ImageLoader imageLoader;
    DisplayImageOptions stickerOptions;
    DisplayImageOptions thumbOptions;

    /**
     * Entries of the assets stickers folder; stays null if the listing throws.
     */
    String[] stickerAssetNames;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private Uri exportUri;
    DisplayMetrics displayMetrics;
    /**
     * Screen size in pixels; it bounds photo decoding and sizes stickerLayoutParams.
     */
    int screenHeight;
    int screenWidth;

    String appName;
    File appDirectory;
    /**
     * Both sit at the external storage root when storage is mounted, otherwise in the app's
     * private files directory. The camera writes to cameraFile, and case 98 reads cropFile when no
     * gallery URI was stored.
     */
    File cameraFile;
    File cropFile;

    Uri selectedUri;
    Uri pickedUri;
    /**
     * The base photo currently shown in imageView; a returning crop result replaces it.
     */
    Bitmap editImage;
    Bitmap croppedImage;
    FrameLayout editorLayout;
    TouchImageView imageView;
    /**
     * Full-screen, centred parameters built in setupViews.
     */
    FrameLayout.LayoutParams stickerLayoutParams;


    /**
     * Size of the decoded base photo.
     */
    int imageWidth;
    int imageHeight;

    /**
     * Size of the photo decoded after a crop returns.
     */
    int croppedWidth;
    int croppedHeight;
    ImageView backButton;
    ImageView okButton;
    ImageView galleryButton;
    ImageView ghostButton;
    ImageView opacityButton;
    RelativeLayout opacityBar;
    RelativeLayout stickerPanel;
    SeekBar opacitySeekBar;

    /**
     * Data source of the sticker grid: asset stickers first, then files from the stickers folder
     * under the app's files directory.
     */
    ArrayList<StickerItem> stickerItems = new ArrayList<>();
    /**
     * Subfolders of the assets stickers folder; setupViews uses only the first entry.
     */
    String[] stickerFolders;
    String[] stickerPaths;
    GridView stickerGrid;
    StickerAdapter stickerAdapter;
    /**
     * Grid position of the last tapped sticker.
     */
    int selectedItemIndex = 0;
    /**
     * Subfolder of filesDir/Stickers whose image files follow the asset stickers in the grid; it
     * is set apart from stickerFolders[0].
     */
    String stickerFolderName;

    /**
     * Runs on every return to the foreground, so a fresh set of ads is requested each time the
     * editor becomes visible again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadAds();
    }

    /**
     * Resets the shared sticker state, reads the screen size, chooses the temporary file locations
     * and loads the base photo; setupViews runs last because it shows editImage.
     */
    @Override
    @SuppressLint("WrongThread")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jersey);
        stickerViews.clear();
        currentSticker = null;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        lastContainer = (LinearLayout) findViewById(R.id.last);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        // Hides the status bar for the whole editor.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.d(logTag, "Name Of Tag is : " + logTag);

        displayMetrics = new DisplayMetrics();
        // screenHeight is the size bound passed to loadBitmap, and both dimensions bound
        // decodeFile.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        appName = getResources().getString(R.string.app_name);
        appDirectory = getAppDirectory();

        // The same mounted-storage test chooses the location of cameraFile just below.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cropFile = new File(Environment.getExternalStorageDirectory(), "temp2.jpg");
        } else {
            cropFile = new File(getFilesDir(), "temp2.jpg");

        }


        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cameraFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        } else {
            cameraFile = new File(getFilesDir(), "temp.jpg");
        }

        // A URI left in EditorState by the previous screen takes priority; otherwise the photo is
        // read from cameraFile, where a camera capture is expected.
        if (EditorState.selectedImageUri != null) {
            selectedUri = EditorState.selectedImageUri;
            try {
                // Decoded with screenHeight as its size bound.
                editImage = BitmapUtils.loadBitmap(getApplicationContext(), selectedUri, screenHeight);
                imageWidth = editImage.getWidth();
                imageHeight = editImage.getHeight();
                Log.d(logTag,"bit width"+imageWidth);
                Log.d(logTag,"bit height"+imageHeight);
                // Scaling to the bitmap's own width and height keeps its size; the copy after it
                // gives a mutable ARGB_8888 bitmap to edit.
                editImage = Bitmap.createScaledBitmap(editImage, imageWidth, imageHeight, false);
                editImage = editImage.copy(Bitmap.Config.ARGB_8888, true);
                ByteArrayOutputStream byt = new ByteArrayOutputStream();
                editImage.compress(Bitmap.CompressFormat.JPEG, 100, byt);
            } catch (IOException e) {
                // On failure the user is told, the activity finishes, and the return keeps
                // setupViews from running on a finishing activity.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not load the image", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } else {
            // Decoded within the screen bounds, then passed along with its source file to
            // fixOrientation.
            editImage = BitmapUtils.decodeFile(cameraFile, screenHeight, screenWidth);
            editImage = BitmapUtils.fixOrientation(cameraFile, editImage);
            imageWidth = editImage.getWidth();
            imageHeight = editImage.getHeight();
            editImage = Bitmap.createScaledBitmap(editImage, imageWidth, imageHeight, false);
            editImage = editImage.copy(Bitmap.Config.ARGB_8888, true);
            ByteArrayOutputStream byt = new ByteArrayOutputStream();
            editImage.compress(Bitmap.CompressFormat.JPEG, 100, byt);
        }

        try {
            // A failed listing is ignored, leaving stickerAssetNames null.
            stickerAssetNames = getAssets().list("stickers");
        } catch (IOException ioe) {
        }

        setupViews();
    }

    /**
     * Binds the views and listeners, builds the grid data and starts in sticker-panel mode;
     * onCreate calls it once, after editImage is loaded.
     */
    private void setupViews() {
        editorLayout=(FrameLayout)findViewById(R.id.flEditor);
        imageView = (TouchImageView) findViewById(R.id.ZoomableImageView);
        imageView.setImageBitmap(editImage);
        Log.d(logTag,"ivPhotoImages width"+imageView.getWidth());
        Log.d(logTag,"ivPhotoImages height"+imageView.getHeight());

        okButton = (ImageView) findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection frames are hidden before the capture, because saveImage snapshots
                // everything drawn in editorLayout, frames included.
                for (int i = 0; i < stickerViews.size(); i++) {
                    stickerViews.get(i).hideFrame();
                    currentSticker.hideFrame();
                }

                // saveImage sets exportFile, whose path the intent reads next, so it must run
                // first. When it fails, the editor stays open.
                if (!saveImage()) {
                    Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
                    return;
                }
                // ShareActivity gets the absolute path of the JPEG just written.
                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ImagePath", exportFile.getAbsolutePath());
                intent.putExtra("isfrommain", "0");
                startActivity(intent);

                Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                // The Handler is bound to the main looper, not to this activity, so the ad call
                // still runs one second after finish() below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitialAd();
                    }
                }, 1000);
                finish();
            }
        });

        backButton = (ImageView) findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow takes the same route as the system back key.
                onBackPressed();
            }
        });

        ghostButton = (ImageView) findViewById(R.id.btnGhost);
        // This button and the two below are handled by the activity's own onClick.
        ghostButton.setOnClickListener(this);

        opacityButton = (ImageView) findViewById(R.id.btnOpacity);
        opacityButton.setOnClickListener(this);

        galleryButton = (ImageView) findViewById(R.id.btnGallery);
        galleryButton.setOnClickListener(this);

        // Full-screen, centred, with no margins.
        stickerLayoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        stickerLayoutParams.leftMargin = 0;
        stickerLayoutParams.topMargin = 0;
        stickerLayoutParams.gravity = Gravity.CENTER;


        opacityBar = (RelativeLayout) findViewById(R.id.skbar);
        stickerPanel = (RelativeLayout) findViewById(R.id.frme);


        opacitySeekBar = (SeekBar) findViewById(R.id.seekBar1);
        // Default SeekBar max is already 100, so 70 means an alpha of 0.70. The listener is
        // attached afterwards, so this initial value does not reach EditorState.
        opacitySeekBar.setProgress(70);
        opacitySeekBar.setMax(100);

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress 0 to 100 becomes alpha 0.0 to 1.0; for example, 35 gives 0.35. It is
                // also stored in EditorState so that stickers added later start at the same alpha.
                // Moves made while no sticker exists leave EditorState unchanged.
                if (currentSticker != null) {
                    currentSticker.setStickerAlpha(progress / 100.0f);
                    EditorState.stickerAlpha = progress / 100.0f;
                }
            }
        });

        try {
            stickerFolders = getAssets().list("stickers");
        } catch (IOException ioe) {
        }


        stickerFolderName = "punjabi_turbuns";
        stickerItems.clear();
        stickerPaths = listAssetPaths("stickers/" + stickerFolders[0]);

        // Asset stickers are added first. For positions 0 to stickerPaths.length - 1, stickerItems
        // and stickerPaths therefore line up, which onItemClick relies on when it reads
        // stickerPaths[position]; later positions are the files below.
        for (String path : stickerPaths) {
            stickerItems.add(new StickerItem("assets://" + path, true));

        }

        // Creating the folder first means listFiles returns an empty array, not null, when the
        // folder did not exist yet.
        File directory = new File(getFilesDir() + "/Stickers/" + stickerFolderName);

        if (!directory.exists()) {
            directory.mkdirs();
        }

        File[] files =  directory.listFiles();

        for(File f: files) {
            stickerItems.add(new StickerItem("file://" + f.getAbsolutePath(), true));
        }
        // The ImageLoader singleton must be initialised before the adapter calls displayImage.
        initImageLoader();
        imageLoader = ImageLoader.getInstance();

        stickerGrid = (GridView) findViewById(R.id.horizontal_gridView);
        stickerAdapter = new StickerAdapter(this);
        stickerGrid.setAdapter(stickerAdapter);
        stickerGrid.setOnItemClickListener(this);


        // Starting state matches a tap on the ghost button: sticker grid shown, opacity bar
        // hidden.
        opacityButton.setImageResource(R.drawable.opacity_unpress);
        ghostButton.setImageResource(R.drawable.ghost_press);
        setResult(4, new Intent());
        opacityBar.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnGallery:
                showImageSourceDialog();
                break;

            case R.id.btnGhost:
                opacityButton.setImageResource(R.drawable.opacity_unpress);
                ghostButton.setImageResource(R.drawable.ghost_press);
                setResult(4, new Intent());
                opacityBar.setVisibility(View.GONE);

                stickerPanel.setVisibility(View.VISIBLE);

                break;

            case R.id.btnOpacity:
                opacityBar.setVisibility(View.VISIBLE);
                stickerPanel.setVisibility(View.GONE);

                opacityButton.setImageResource(R.drawable.opacity_press);
                ghostButton.setImageResource(R.drawable.ghost_unpress);
                break;
        }
    }

    /**
     * Returns a folder named after the app at the external storage root, creating it if needed; if
     * it cannot be created, the storage root itself is returned.
     */
    private File getAppDirectory() {

        File f = null;

        if (Build.VERSION.SDK_INT < 8)
        {
            f = Environment.getExternalStorageDirectory();
        } else
        {
            f = Environment.getExternalStorageDirectory();
        }

        if (f == null) {
            return Environment.getExternalStorageDirectory();
        }
        File fm = new File(f, appName);

        if (fm.exists()) {
            return fm;
        } else {
            if (fm.mkdirs()) {
                return fm;

            } else {
                return Environment.getExternalStorageDirectory();
            }
        }
    }


    /**
     * Snapshots the editor frame, photo and stickers together, through the view's drawing cache.
     * createBitmap copies the cache before destroyDrawingCache releases it.
     */
    public Bitmap captureEditorBitmap() {
        editorLayout.postInvalidate();
        editorLayout.setDrawingCacheEnabled(true);
        editorLayout.buildDrawingCache();
        Bitmap drawingCache = editorLayout.getDrawingCache();
        final Bitmap bitmap = Bitmap.createBitmap(drawingCache);
        editorLayout.destroyDrawingCache();
        return bitmap;
    }


    /**
     * Crops to the box of pixels whose ARGB value is not 0, where 0 is fully transparent black.
     * Take a 100×80 bitmap whose first non-zero column is 10, last is 89, first row is 5 and last
     * row is 74: the result starts at (10, 5) and is 80×70.
     */
    public static Bitmap trimTransparentBorders(Bitmap original) {
        // -1 marks an edge not yet found. Each scan below stops at the first non-zero pixel, and
        // its outer loop breaks on the next pass.
        int top = -1;
        int left = -1;
        int right = -1;
        int bottom = -1;

        int h = original.getHeight();
        int w = original.getWidth();

        int i = 0;
        // Columns are scanned from the left, each one from top to bottom.
        for (i = 0; i < w; i++) {
            if (left != -1) {
                break;
            }
            for (int j = 0; j < h; j++) {
                if (original.getPixel(i, j) != 0) {
                    left = i;
                    break;
                }
            }
        }

        // Columns are scanned from the right for the last non-zero column.
        for (i = w - 1; i >= 0; i--) {
            if (right != -1) {
                break;
            }
            for (int j = 0; j < h; j++) {
                if (original.getPixel(i, j) != 0) {
                    right = i;
                    break;
                }
            }
        }

        // Rows are scanned from the top; getPixel takes x = j, y = i here.
        for (i = 0; i < h; i++) {
            if (top != -1) {
                break;
            }
            for (int j = 0; j < w; j++) {
                if (original.getPixel(j, i) != 0) {
                    top = i;
                    break;
                }
            }
        }

        // Rows are scanned from the bottom for the last non-zero row.
        for (i = h - 1; i >= 0; i--) {
            if (bottom != -1) {
                break;
            }
            for (int j = 0; j < w; j++) {
                if (original.getPixel(j, i) != 0) {
                    bottom = i;
                    break;
                }
            }
        }

        // The +1 makes the box include both edges: columns 10 to 89 give a width of 80.
        return Bitmap.createBitmap(original, left, top, right - left + 1, bottom - top + 1);
    }
    /**
     * Returns true only after the JPEG is written and the media scans are requested. Any
     * exception, from capture through the scans, is caught and turns into false.
     */
    private boolean saveImage() {
        exportPath = buildExportPath();
        exportFile = new File(exportPath);
        // Removes any file already at the same timestamped name before writing.
        if (exportFile.exists()) {
            exportFile.delete();
        }


        try {
            capturedBitmap = captureEditorBitmap();

            exportUri = Uri.parse("file://" + exportFile.getPath());
            // try-with-resources closes the stream even if compress throws, and the exception then
            // reaches the outer catch.
            try (FileOutputStream out = new FileOutputStream(exportFile)) {
                // Trimming comes before the JPEG encode, and JPEG stores no alpha.
                capturedBitmap = trimTransparentBorders(capturedBitmap);
                capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }


            // The file is announced to the media store twice: once through
            // MediaScannerConnection.scanFile and once through the scan broadcast sent by
            // broadcastMediaScan.
            MediaScannerConnection.scanFile(this, new String[]{exportFile.getAbsolutePath()}, new String[]{"image/jpg"}, null);
            broadcastMediaScan(exportFile);

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private void broadcastMediaScan(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);

        this.sendBroadcast(mediaScanIntent);


    }

    /**
     * The name is "Nature_" plus System.currentTimeMillis() plus ".jpg", inside a folder named
     * after the app at the external storage root, the same folder getAppDirectory creates.
     */
    public String buildExportPath() {
        String timeStamp = System.currentTimeMillis() + "";
        return Environment.getExternalStorageDirectory() + "/" + appName + "/" + "Nature" + "_" + timeStamp + ".jpg";
    }


    /**
     * Offers three choices. The camera starts request 1 writing to cameraFile, the gallery starts
     * request 2, and Cancel dismisses the dialog. onActivityResult sends both results on to the
     * crop screen.
     */
    private void showImageSourceDialog()

    {

        final CharSequence items[] = new CharSequence[]{"Capture Photo",

                "Choose from Gallery",

                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select Image From...!");

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int item)

            {

                // Branches are chosen by comparing the label text, so each string here must match
                // its entry in items exactly.
                if (items[item].equals("Capture Photo")){

                    // Pauses the UI thread for 500 ms before the camera is launched.
                    try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The camera writes the full image to cameraFile, so case 1 of
                    // onActivityResult does not read the returned intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));

                    startActivityForResult(intent, 1);

                }

                else if (items[item].equals("Choose from Gallery")){

                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    intent.setType("image/*");

                    startActivityForResult(intent, 2);

                    Log.d(logTag,"RESULT_FROM_GALLERY");

                }

                else {

                    dialog.dismiss();

                }

            }
        });

        builder.show();

    }


    /**
     * Prefixes every entry under parentFolder with that folder; for example, a.png under
     * stickers/x becomes stickers/x/a.png.
     */
    private String[] listAssetPaths(String parentFolder) {
        String[] allFiles = null;

        try {
            allFiles = getAssets().list(parentFolder);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        for (int i = 0; i < allFiles.length; i++) {
            allFiles[i] = parentFolder + "/" + allFiles[i];
        }

        return allFiles;
    }

    /**
     * Sets up two option sets and initialises the global ImageLoader. Both sets cache in memory
     * and decode to ARGB_4444, which uses half the memory of ARGB_8888; WeakMemoryCache lets the
     * collector reclaim cached bitmaps.
     */
    private void initImageLoader() {

        // ImageScaleType.NONE decodes stickers at full size with no delay before loading.
        stickerOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .delayBeforeLoading(0)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();

        // Default options for the loader: images are scaled to fit their target view.
        thumbOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(thumbOptions).memoryCache(new WeakMemoryCache()).build();

        ImageLoader.getInstance().init(config);
    }


    /**
     * Grid adapter over stickerItems. Each cell is a 90dp square whose image the shared
     * ImageLoader fills asynchronously.
     */
    private class StickerAdapter extends BaseAdapter {
        public Activity context;
        private LayoutInflater inflater = null;
        int itemSize;

        public StickerAdapter(Activity context) {
            this.context = context;
            inflater = this.context.getLayoutInflater();

            // For example, a 1080 px wide screen gives 270 - 14 = 256.
            itemSize = (context.getResources().getDisplayMetrics().widthPixels / 4) - 14;
        }

        @Override
        public int getCount() {
            return stickerItems.size();
        }

        @Override
        public Object getItem(int position) {
            return stickerItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            final ViewHolder holder;

            // A new cell is inflated only when there is no view to recycle; recycled cells bring
            // their ViewHolder back through the view tag.
            if (convertView == null) {
                holder = new ViewHolder();

                // 90dp in pixels
                final float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, Resources.getSystem().getDisplayMetrics());
                int pixels = (int) scale;

                // Inflated without a parent, so its AbsListView layout params are set explicitly
                // on the next line.
                vi = inflater.inflate(R.layout.sub_sticker_img_raw, null);
                vi.setLayoutParams(new AbsListView.LayoutParams(pixels, pixels));
                holder.imageView = (ImageView) vi.findViewById(R.id.ivpip_tiny);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                vi.setTag(holder);
            } else {
                vi = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            StickerItem item = stickerItems.get(position);

            // setupViews creates every item with the flag set to true, so all grid items it adds
            // load with stickerOptions.
            if (item.isLocal) {
                imageLoader.displayImage(item.path, holder.imageView, stickerOptions);
            } else {
                imageLoader.displayImage(item.path, holder.imageView, thumbOptions);
            }

            return vi;
        }

        public class ViewHolder {
            ImageView imageView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StickerItem item = stickerItems.get(position);
        selectedItemIndex = position;
        stickerAdapter.notifyDataSetChanged();

        if (item.isLocal) {
            try {
                stickerBitmap = position < stickerPaths.length
                        ? BitmapFactory.decodeStream(getAssets().open(stickerPaths[position]))
                        : BitmapFactory.decodeFile(item.path.replace("file://", ""));

                LayoutInflater layoutInflator = LayoutInflater.from(this);

                opacityBar.setVisibility(View.VISIBLE);
                stickerPanel.setVisibility(View.GONE);

                opacityButton.setImageResource(R.drawable.opacity_press);
                ghostButton.setImageResource(R.drawable.ghost_unpress);


                // Inflating with editorLayout as the root attaches the sticker and returns
                // editorLayout itself, so the new sticker is its last child.
                FrameLayout extraLayout = (FrameLayout) layoutInflator.inflate(
                        R.layout.raw_image_sticker, editorLayout);
                currentSticker = (SingleFingerView) extraLayout
                        .getChildAt(extraLayout.getChildCount() - 1);

                // The tag is the size before adding, which equals the sticker's index in
                // stickerViews: the third sticker gets tag 2 and selectedStickerIndex 2.
                currentSticker.setTag(Integer.valueOf(stickerViews.size()));
                stickerViews.add(currentSticker);
                selectedStickerIndex = stickerViews.size() - 1;
                Log.e("sticker",""+selectedStickerIndex);
                currentSticker.setDrawable(new BitmapDrawable(stickerBitmap));
                currentSticker.setStickerAlpha(EditorState.stickerAlpha);

                // All frames are hidden and then only the new sticker's frame is shown, so at most
                // one sticker appears selected.
                for (int i = 0; i < stickerViews.size(); i++) {
                    stickerViews.get(i).hideFrame();
                }

                if (currentSticker != null) {
                    currentSticker.hideFrame();
                }

                currentSticker.showFrame();
                Log.e(logTag,""+selectedItemIndex);
            } catch (Exception e) {
                // On any failure, such as an asset that cannot be opened, the path is decoded as a
                // file and the result is kept only in stickerBitmap.
                stickerBitmap = BitmapFactory.decodeFile(
                        item.path.replace("file://", ""));
            }

            setResult(Activity.RESULT_OK);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Request codes: 1 camera, 2 gallery, 4 sticker, 98 crop.
        if (resultCode == RESULT_OK) {


            switch (requestCode) {
                // Adds a sticker from stickerBitmap, which must already be set when this result
                // arrives; the steps match onItemClick.
                case 4:

                    FrameLayout extraLayout = (FrameLayout) (LayoutInflater.from(this).inflate(R.layout.raw_image_sticker, editorLayout));
                    currentSticker = (SingleFingerView) extraLayout.getChildAt(extraLayout.getChildCount() - 1);
                    currentSticker.setTag(Integer.valueOf(stickerViews.size()));
                    stickerViews.add(currentSticker);
                    selectedStickerIndex = stickerViews.size() - 1;

                    if (requestCode == 4) {
                        currentSticker.setDrawable(new BitmapDrawable(stickerBitmap));
                        currentSticker.setStickerAlpha(EditorState.stickerAlpha);

                    } else {
                        stickerBitmap  = null;
                    }

                    for (int i = 0; i < stickerViews.size(); i++) {
                        stickerViews.get(i).hideFrame();
                    }

                    if (currentSticker != null) {
                        currentSticker.hideFrame();
                    }

                    currentSticker.showFrame();
                    ghostButton.setBackgroundResource(R.drawable.ghostedit);
                    break;
                case 1:

                    // Clearing the gallery URI makes case 98 read the cropped camera image from
                    // cropFile.
                    EditorState.galleryUri2 = null;
                    Intent intentCrop = new Intent(getApplicationContext(), CropImageActivity2.class);
                    intentCrop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentCrop.putExtra("isFromMain2", true);
                    startActivityForResult(intentCrop, 98);
                    Log.d(logTag,"BACK_FROM_ACTIVITY");

                    break;

                case 2:
                    // The picked URI is kept in EditorState, where case 98 reads it back after
                    // cropping.
                    pickedUri = data.getData();
                    EditorState.galleryUri2 = pickedUri;
                    Intent intentCropped = new Intent(getApplicationContext(), CropImageActivity2.class);
                    intentCropped.putExtra("isFromMain2", true);
                    startActivityForResult(intentCropped, 98);
                    Log.d(logTag,"BACK_FROM_ACTIVITY");
                    break;
                case 98:
                    Log.d(logTag,"In BACK_FROM_ACTIVITY Yes*****");

                    // A gallery pick stores its URI in galleryUri2 before cropping. When it
                    // is null, the cropped image is read from cropFile instead.
                    if (EditorState.galleryUri2 != null) {
                        Log.d(logTag,"Utils.selectedImageUri2 " + EditorState.galleryUri2);
                        pickedUri = EditorState.galleryUri2;
                        Log.d(logTag,"selectedImageUri2 " + pickedUri);
                        try {
                            // This branch loads the picked URI itself, bounded by screenHeight,
                            // and shows it in place of the old photo.
                            croppedImage = BitmapUtils.loadBitmap(getApplicationContext(), pickedUri, screenHeight);
                            croppedWidth = croppedImage.getWidth();
                            croppedHeight = croppedImage.getHeight();
                            croppedImage = Bitmap.createScaledBitmap(croppedImage, croppedWidth, croppedHeight, false);
                            croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);
                            ByteArrayOutputStream byt = new ByteArrayOutputStream();
                            croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, byt);
                            editImage = croppedImage;
                            Log.d(logTag,"croppedEditImage " + croppedImage);
                            imageView.setImageBitmap(null);
                            imageView.setImageBitmap(editImage);
                        } catch (Exception e) {
                            // On failure the previous editImage stays on screen.
                            Toast.makeText(getApplicationContext(), "Could not load the image", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Decoded within the screen bounds from cropFile and oriented the same way
                        // onCreate handles cameraFile.
                        croppedImage = BitmapUtils.decodeFile(cropFile, screenHeight, screenWidth);
                        croppedImage = BitmapUtils.fixOrientation(cropFile, croppedImage);
                        croppedWidth = croppedImage.getWidth();
                        croppedHeight = croppedImage.getHeight();
                        croppedImage = Bitmap.createScaledBitmap(croppedImage, croppedWidth, croppedHeight, false);
                        croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);
                        ByteArrayOutputStream byt = new ByteArrayOutputStream();
                        croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, byt);
                        editImage = croppedImage;
                        imageView.setImageBitmap(editImage);
                    }
                    break;
            }
        }
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitialAd();
            }
        }, 1000);
        finish();
    }



    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        // Undoes the FLAG_KEEP_SCREEN_ON set in onResume; onDestroy clears it as well.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    /**
     * Requests an interstitial from each of three networks. Every call builds new AdMob and
     * Facebook objects, and the previous Facebook ad is destroyed first.
     */
    private void loadAds() {

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AdConfig.adMobInterstitialId);
        // On a newly built object both checks are false, so a request goes out on every call.
        if (!adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequest);
        }

        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }

        facebookInterstitial = new InterstitialAd(this, AdConfig.facebookInterstitialId);

        facebookInterstitial.setAdListener(this);

        // Asks the Facebook SDK to cache video creatives in advance.
        facebookInterstitial.loadAd(EnumSet.of(CacheFlag.VIDEO));

        IronSource.init(this, AdConfig.ironSourceAppKey, IronSource.AD_UNIT.INTERSTITIAL);
        // The listener only logs load and show failures.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Log.e("Ironsource","Interestitial Load Fail");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                Log.e("Ironsource","Interestitial Ad Show Failed");
            }
        });
        IronSource.loadInterstitial();
    }

    /**
     * Tries the Facebook ad first, then AdMob, then IronSource. At most one ad is shown per call.
     */
    private void showInterstitialAd() {

        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the keep-screen-on flag and logs the teardown.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.e("Banner","Destroy");
        super.onDestroy();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        facebookInterstitial.destroy();
        facebookInterstitial = null;
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
