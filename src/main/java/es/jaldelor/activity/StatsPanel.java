/*
 * Shows recent performance samples as a list grouped by request, and can write those same groups
 * to a text log. The export file location is fixed in onCreate before the database service is
 * bound. Once the binding is live, the samples are read, folded into groups and handed to the
 * adapter. The export button is wired only at that point, so exporting works on exactly the groups
 * on screen.
 */
package es.jaldelor.activity;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import es.jaldelor.R;
import es.jaldelor.activity.stats.StatsItemAdapter;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.helpers.watch.Sample;
import es.jaldelor.helpers.watch.SampleGroup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Developer stats page.
 * Currently it provides the following information:
 * - peformance stats (HTTP request and JSON parsing, database work) for every request and measures.
 * 
 *
 */
public class StatsPanel extends ListActivity {
    
    /**
     * Number of records to be displayed in the list.
     */
    public static int WATCH_SESSION_DISPLAY_COUNT = 30;
    
    /**
     * Database service connection instance.
     */
    private DatabaseServiceConnection serviceConnection;
    
    /**
     * File to write watch session data to.
     */
    private File exportFile;
    
    /**
     * Watch session export directory name, if used on external storage.
     */
    public final static String EXPORT_DIR = "mrc";
    
    /**
     * File name joined to the directory that prepareExportDirectory picks.
     */
    public final static String EXPORT_FILE = "statistics_export.log";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system);
        
        // This must run before any export, because exportStatistics writes to exportFile, which
        // stays null until it is set here.
        prepareExportDirectory();
        
        // initializing database service connection instance. It will display
        // performance statistics after the database service is ready for work
        serviceConnection = new DatabaseServiceConnection() {
            public void onServiceConnected(ComponentName className,
                    IBinder serviceBinder) {
                super.onServiceConnected(className, serviceBinder);
                // displayPerformanceStatistics calls getService(), so it is deferred until the
                // service is connected.
                displayPerformanceStatistics();
            }            
        };
        
        Intent databaseServiceIntent = new Intent(this, DatabaseService.class);
        getApplicationContext().bindService(databaseServiceIntent,
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding uses the same connection object that was bound in onCreate.
        getApplicationContext().unbindService(serviceConnection);
    }
    
    /**
     * Displays stored performance stats in the list.
     */
	private void displayPerformanceStatistics() {
        DatabaseService dbService = serviceConnection.getService();
        // At most WATCH_SESSION_DISPLAY_COUNT samples are read, so 30 by default.
        List<Sample> samples = dbService.getWatchRepository().getSamples(WATCH_SESSION_DISPLAY_COUNT);
        
        SampleGroup g = new SampleGroup();
        final List<SampleGroup> sampleGroups = new ArrayList<SampleGroup>();
        // A new group is opened whenever a sample's group id differs from the current group's, so
        // only consecutive samples merge; a run ending ..., 7, 5 starts a fresh group for that 5
        // rather than rejoining an earlier one.
        for (Sample s: samples) {
            if (g.getGroupId() != s.getGroupId()) {
                g = new SampleGroup();
                g.setGroupId(s.getGroupId());
                sampleGroups.add(g);
            }
            
            g.addSample(s);
        }
        
        setListAdapter(new StatsItemAdapter(this, R.layout.stats_row, getLayoutInflater(),
                sampleGroups));
        Button exportButton = (Button) findViewById(R.id.export_to_file);
        // The listener captures this same sampleGroups list, so the exported entries match the
        // displayed rows.
        exportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exportStatistics(sampleGroups);
            }
        });
    }
    
    /**
     * Writes statistics to the file in the following format:
     * <code>
     * {date}
     * URL: {url}
     * HTTP request: {http_request_time} s
     * JSON parsed: {json_parsing_time} s
     * DB work: {db_work} s
     * 
     * ...
     * </code>
     */
    private void exportStatistics(List<SampleGroup> sampleGroups) {
        BufferedWriter writer = null;
        // Stored times are divided by 1000.0 and printed with three decimals, so 1234 becomes
        // "1.234 s".
        DecimalFormat seconds = new DecimalFormat("0.000");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        
        try {            
            // FileWriter is opened without append, so each export replaces the previous log.
            writer = new BufferedWriter(new FileWriter(exportFile));
            for (SampleGroup s: sampleGroups) {
                writer.write(dateFormat.format(s.getHttpRequestDate()));
                writer.newLine();
                writer.write("URL: " + s.getHttpRequestUrl());                
                writer.newLine();
                writer.write("HTTP request: " + seconds.format(s.getHttpRequestTime() / 1000.0) + " s");
                writer.newLine();
                writer.write("JSON parsed: " + seconds.format(s.getJsonParsingTime() / 1000.0) + " s");
                writer.newLine();
                
                // The DB line is written only for groups that report database work, so entries
                // vary between four and five lines.
                if (s.workedWithDatabase()) {
                    writer.write("DB work: " + seconds.format(s.getDatabaseWorkTime() / 1000.0) + " s");
                    writer.newLine();
                }
                
                // A blank line separates one group's entry from the next.
                writer.newLine();
            }
            Toast.makeText(this, "Export log was created in " + exportFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {            
            Toast.makeText(this, "Export log could not be written: " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            // Closing here also flushes buffered text and runs whether or not writing failed; an
            // error while closing is discarded.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {                    
                }
            }
        }
    }
    
    /**
     * Checks if necessary directories were created.
     */
    private void prepareExportDirectory() {
        File dir = null;
        // Mounted external storage gets a named subdirectory; otherwise the app's private cache
        // directory is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {            
            dir = new File(Environment.getExternalStorageDirectory(), EXPORT_DIR);
        } else {
            dir = getCacheDir();
        }
        
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        
        exportFile = new File(dir, EXPORT_FILE);
    }
}
