/*
 * Debug screen showing the lines of the "dropin" LogChannel in a text view that fills the screen,
 * with an export button pinned to the bottom. onCreate builds the layout in code and opens the
 * channel. onResume sets the resumed flag and starts run, which rebuilds the text and posts itself
 * back to the main thread while the flag holds. onPause clears the flag to end that loop, and
 * finish closes the channel.
 */
package com.evdelix.fastpass.screens.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdelix.androidble.util.LogChannel;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.button.FPButton;

import app.ui.activity.PresentActivity;
import app.permission2.PermissionManager;
import app.core.task.MainThread;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import java.util.List;

public class DebugActivity extends PresentActivity implements Runnable
{
    private FPTextView logView = null;

    /**
     * Gate for the refresh loop: run redraws and reschedules itself only while this is true.
     */
    private boolean resumed = false;

    private LogChannel logger;

    /**
     * Writes the log to the app's external files directory under a name built from the current
     * time in milliseconds, so each export gets a new file. It writes only when the storage
     * permissions are granted; a denial does nothing.
     */
    private void exportLogs()
    {
        PermissionManager.getInstance().requestPermissions( this, new PermissionManager.PermissionCallback()
        {
            @Override
            public void onResult( boolean granted, @SuppressWarnings( "unused" ) List<String> permissions )
            {
                if ( granted )
                {
                    logger.exportLog( getApplicationContext(), getExternalFilesDir( null ),
                            "log_" + System.currentTimeMillis() + ".txt" );
                }
            }
        }, PermissionManager.STORAGE_PERMISSIONS );
    }

    @Override
    public void finish()
    {
        super.finish();

        // Closed after super.finish; this relies on onCreate having opened the channel.
        logger.close();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        RelativeLayout layout = new RelativeLayout( this );
        RelativeLayoutBuilder builder;

        logView = new FPTextView( this );
        logView.setTextSize( 10 );

        builder = ( RelativeLayoutBuilder ) LayoutBuilder.newRelative();
        builder.matchParent();
        layout.addView( logView, builder.getLayoutParams() );

        FPButton btn = new FPButton( this );
        btn.setText( "EXPORT" );
        btn.setGreenStyle();

        builder = ( RelativeLayoutBuilder ) LayoutBuilder.newRelative();
        builder.setHeight( 48 );
        builder.alignParentBottom();
        layout.addView( btn, builder.getLayoutParams() );

        btn.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                exportLogs();
            }
        } );

        // A long press throws an unchecked exception on the main thread, which crashes the app.
        btn.setOnLongClickListener( new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick( View view )
            {
                throw new RuntimeException( "FORCE KILL APP THE BEST WAY" );
            }
        } );

        // Opened in onCreate, before onResume's first run reads logger.lines.
        logger = LogChannel.open( this, "dropin" );

        this.setContentView( layout );
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        this.resumed = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        this.resumed = true;

        this.run();
    }

    // Refreshes the log view once a second while the activity is resumed.
    @Override
    public void run()
    {
        // A run that was posted before onPause arrives here and ends the loop.
        if ( !resumed )
        {
            return;
        }

        StringBuilder builder = new StringBuilder();

        // Lines are joined with no separator added between them.
        for ( String line : logger.lines )
        {
            builder.append( line );
        }

        this.logView.setText( builder.toString() );

        if ( this.resumed )
        {
            MainThread.postDelayed( 1000, this );
        }
    }
}
