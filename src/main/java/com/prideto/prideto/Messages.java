/*
 * Shows the comment thread for one task and lets the user add text or photo comments to it.
 * onCreate must run initViews before loadComments, because loading clears the adapter and reads
 * the session key of the user that initViews fetches. Text goes out through postComment. Photos
 * start in showPhotoChooser and come back through onActivityResult under request code 1777 for a
 * camera capture or 1776 for a library pick, and uploadPhoto sends them after processPhoto has
 * sized them. photoPath is the shared file location these photo steps read and write, and each
 * server reply goes to its own callback object that receives this activity.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.loopj.android.http.RequestParams;
import com.prideto.prideto.response.CommentItem;
import com.prideto.prideto.response.User;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Task messages list.
 *
 */

public class Messages extends BaseFragmentActivity
{
    private ListView listView;
    ProgressBar progressBar;
    Button sendButton;
    EditText messageInput;
    
    /**
     * Static, so every Messages instance shares it; showPhotoChooser resets it to the app folder
     * on external storage each time the dialog opens.
     */
    static String photoDirectory = "";
    
    ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
    MessageAdapter commentAdapter;
    
    User currentUser;
    private String taskId;
    
    /**
     * Not assigned in this class, yet processPhoto, uploadPhoto and the library copy all use it as
     * the photo's file location, so it must be set before a photo result arrives.
     */
    String photoPath = "";
    
    /**
     * Sends one photo as a task comment. With a bitmap it sends that bitmap's PNG bytes; with null
     * it reads the file at photoPath, so the library flow must have written that file first.
     * Touches stay blocked and the spinner shown while the request runs; on a file read error both
     * are undone here and nothing is sent.
     */
    private void uploadPhoto(Bitmap bitmap)
    {
        blockTouches();
        progressBar.setVisibility(View.VISIBLE);
        
        RequestParams requestParams = new RequestParams();
        requestParams.put("session_key", currentUser.sessionKey);
        requestParams.put("type", "task");
        requestParams.put("item", taskId);
        
        byte[] myByteArray = null;
        if(bitmap == null)
        {
        	File f = new File(photoPath);
        	try
				{
					myByteArray = FileUtil.readFileBytes(f);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					unblockTouches();
					progressBar.setVisibility(View.GONE);
					return;
				}
				
        }
        else
        {
        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        	// PNG is lossless, so the quality value of 100 has no effect on the output.
        	bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        	myByteArray = bos.toByteArray();
        }
        
        // The whole image is held in memory and wrapped as a stream for the multipart "file"
        // field.
        InputStream istr = new ByteArrayInputStream(myByteArray);
        requestParams.put("file", istr, "comment.jpg");
        
		new ApiRequest(this, ApiAction.UPLOAD_PHOTO,
				"https://api.tasks.example/comment/add?",
				30000,
				2, requestParams,
				new PhotoUploadCallback(this));
    }
    
    /**
     * Finishes with a result telling the caller whether to open login.
     */
    void finishWithResult(boolean finishMeAndOpenLogin)
    {
        // The result code is always RESULT_OK; the caller tells the cases apart only by the
        // boolean extra.
        Intent intent = new Intent();
        intent.putExtra("finishMeAndOpenLogin", finishMeAndOpenLogin);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    final void postComment(String message)
    {
        // Send stays disabled and the spinner shown while the request is in flight; the text goes
        // under "data" with the same session, type and item fields that uploadPhoto sends.
        sendButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        
        // prepare the parameters for the post
        RequestParams requestParams = new RequestParams();
        requestParams.put("session_key", currentUser.sessionKey);
        requestParams.put("data", message);
        requestParams.put("type", "task");
        requestParams.put("item", taskId);
        
        new ApiRequest(this, ApiAction.COMMENT_ADD,
                "https://api.tasks.example/comment/add", 30000,
                2, requestParams,
                new MessageSentCallback(this));
    }
    
    private void initViews()
    {
        // Every request in this activity uses this user's session key, so this must run before
        // loadComments, postComment or uploadPhoto.
        currentUser = ((Prideto) getApplication()).user;
        
        TextView navigationTitle = (TextView) findViewById(R.id.navigation_title);
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans.ttf");
        navigationTitle.setTypeface(typeface);
        
        Intent intent = getIntent();
        // If the extra is missing, taskId is null, and string concatenation in loadComments puts
        // the text "null" into the URL.
        taskId = intent.getStringExtra("taskId");
        progressBar = (ProgressBar) findViewById(R.id.spinner);
        
        messageInput = (EditText) findViewById(R.id.message);
        messageInput.setText("");
        messageInput.setTypeface(typeface);
        sendButton = (Button) findViewById(R.id.send);
        sendButton.setTypeface(typeface);
        sendButton.setOnClickListener(new SendMessageClickListener(this));
        
        // The adapter wraps the comments list itself, so later changes to that list appear after
        // notifyDataSetChanged.
        commentAdapter = new MessageAdapter(this, comments);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(commentAdapter);
        
        ImageView cameraView = (ImageView) findViewById(R.id.camera);
        cameraView.setOnClickListener(new AddPhotoClickListener(this));
    }
    
    final void loadComments()
    {
        progressBar.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);
        // Clearing and notifying first empties the visible list at once, so old comments do not
        // stay on screen while the new request is pending.
        comments.clear();
        commentAdapter.notifyDataSetChanged();
        
        // Task id and session key travel as query parameters, which is why this request passes
        // null instead of form parameters.
        String myUrl = "https://api.tasks.example/comment/get?type=task&item="
                + taskId + "&session_key=" + currentUser.sessionKey;
        
        new ApiRequest(this, ApiAction.COMMENT_LIST, myUrl,
                30000, 1, null,
                new MessagesLoadCallback(this));
    }
    
    final void showPhotoChooser()
    {
        hideKeyboard();
        
        ArrayList<String> itemList = new ArrayList<String>();
        // The dialog listener receives the index of the tapped item, so this order, new photo at 0
        // and library at 1, is what it distinguishes.
        itemList.add(getString(R.string.New_Photo));
        itemList.add(getString(R.string.Choose_From_Library));
        
        String[] items = itemList.toArray(new String[itemList.size()]);
        
        photoDirectory = Environment.getExternalStorageDirectory()
                + File.separator + getString(R.string.app_name);
        // The folder is created before the dialog opens, so it exists whichever photo source is
        // chosen.
        createDirectory(photoDirectory);

        Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Add_a_Photo).setItems(items,
                new PhotoSourceDialogListener(this));
        Dialog photoSourceDialog = builder.create();
        photoSourceDialog.show();
    }
    
    /**
     * Queries the media store for the file path column of the given content URI and returns the
     * value in the first row; the activity manages the cursor, so the cursor's lifetime follows
     * the activity's.
     */
    public String getPathFromUri(Uri mUri)
    {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(mUri, filePathColumn, null, null, null);
        startManagingCursor(cursor);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    }
    
    /**
     * true means a camera capture at photoPath: it is decoded rotated to fit 400x400 and then
     * uploaded, and a failed decode only shows a toast. false means a library image already copied
     * to photoPath: the file is rescaled in place to its sampled size within 320x480, or a toast is
     * shown when it does not decode, and the caller uploads it.
     */
    public void processPhoto(boolean createNewImage)
    {
    	if (createNewImage)
		{
			Bitmap scaledBitmap = BitmapUtil.decodeRotatedBitmap(photoPath, 400, 400);

			if (scaledBitmap == null)
			{
				Toast.makeText(this, "Camera Error", Toast.LENGTH_SHORT).show();
			}
			else
			{
				uploadPhoto(scaledBitmap);
			}
		}
    	else
    	{
    		final File imageFile = new File(photoPath);

			// Decode image size
			final Bitmap bitmap = BitmapUtil.decodeSampledBitmap(imageFile.getAbsolutePath(), 320, 480);

			if (bitmap == null)
			{
				Toast.makeText(this, "Camera Error", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// scale
				BitmapUtil.scaleImageFile(photoPath, bitmap.getWidth(), bitmap.getHeight());
			}
    	}
    }
    
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        // Canceled or failed results are ignored entirely, so photoPath and the list stay as they
        // were.
        if (resultCode == RESULT_OK)
        {
            switch (reqCode)
            {
                case 1777:
                    // For a camera capture processPhoto both decodes and uploads, so no upload
                    // call follows here.
                    processPhoto(true);
                    break;
                    
                case 1776:
                    
                    // The picked image is copied to photoPath and rescaled in place, then
                    // uploadPhoto(null) reads that file; the upload runs after processPhoto
                    // whatever its outcome.
                    String path = getPathFromUri(data.getData());
                    
                    copyFile(path, photoPath);
                    
                    processPhoto(false);
                    
                    uploadPhoto(null);
                    
                    break;
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.messages_view);
        
        initViews();
        
        loadComments();
    }
    
	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}
	
	@Override
	protected void onStop()
	{
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
		super.onStop();
	}
}
