package Util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This static model will contain the Last 5 searches.
 * The searches will be stored at the internal storage, so if the application will be closed,
 * the list will not be lost.
 */
public final class LastSearched implements Serializable
{
    /**
     * Set only by loadList, so loadList must run before saveList or addItemToList.
     */
    private static Context mContext;

    /* PROPERTIES */
    private static String fileName = "lastSearchList.bin";

    /**
     * Stored oldest first, at most five entries; duplicates are kept.
     */
    private static List<String> LastSearchedList = new ArrayList<>();

    /**
     * Newest first. It is replaced by a new list on every load and reorder, so references held
     * across those calls go stale.
     */
    public static List<String> LastSearchedListSorted = new ArrayList<>();
    /* ########## */

    /**
     * (Re)load the Last Searched list from the internal storage.
     */
    public static void loadList(Context context)
    {
        try
        {
            // Set before the file is opened, so the context is kept even on first run when no file
            // exists yet; the list then stays unchanged.
            mContext = context;
            File file = new File( mContext.getFilesDir(), fileName );

            // Closed even when the file can't be read back.
            try ( FileInputStream fis = new FileInputStream( file ); ObjectInputStream ois = new ObjectInputStream( fis ) )
            {
                LastSearchedList = (List<String>) ois.readObject();
            }

            //make a copy of the list and reverse it.
            LastSearchedListSorted = new ArrayList<String>( LastSearchedList );

            Collections.reverse( LastSearchedListSorted );
        }
        catch (Exception ex)
        {
            Log.v("Last Search List Error", ex.getMessage());
            ex.printStackTrace();
        }
    }
    /* ########## */

    /**
     * Save the list to the internal storage.
     */
    public static void saveList()
    {
        try
        {
            File file = new File( mContext.getFilesDir(), fileName );
            // Closed even when writing fails.
            try ( FileOutputStream fos = new FileOutputStream( file ); ObjectOutputStream oos = new ObjectOutputStream( fos ) )
            {
                oos.writeObject(LastSearchedList);
                oos.flush();
            }
        }
        catch (Exception ex)
        {
            Log.v("Last Search List Error", ex.getMessage());
            ex.printStackTrace();
        }
    }
    /* ########## */

    /**
     * Add an item to the list, and save it to the internal storage.
     */
    public static void addItemToList(String item)
    {
        // At five entries the oldest is dropped before appending, which keeps the list at five.
        if( LastSearchedList.size() == 5)
        {
            LastSearchedList.remove(0);
        }

        LastSearchedList.add(item);

        //save the list to the internal storage
        saveList();
        // Reloading rebuilds the newest-first copy from the file just written.
        loadList(mContext);
    }
    /* ########## */

    public static void sortLastSearchList(int index)
    {
        //map the index in the reversed list to the index in the stored list
        if( LastSearchedList.size()-1 == 1 )
        {
            // Maps a newest-first index to a stored one as size-1-index; e.g. with four entries,
            // shown 0 becomes stored 3.
            if( index == 0 )
            {
                index = 1;
            }
            else if( index == 1 )
            {
                index = 0;
            }
        }
        if( LastSearchedList.size()-1  == 2 )
        {
            if( index == 0 )
            {
                index = 2;
            }
            else if( index == 2)
            {
                index = 0;
            }
        }
        if( LastSearchedList.size()-1  == 3 )
        {
            if( index == 0 )
            {
                index = 3;
            }
            else if( index == 1 )
            {
                index = 2;
            }
            else if( index == 2 )
            {
                index = 1;
            }
            else if( index == 3 )
            {
                index = 0;
            }
        }
        // Index 2 of five is the middle and maps to itself.
        if( LastSearchedList.size()-1  == 4 )
        {
            if( index == 0 )
            {
                index = 4;
            }
            else if( index == 1 )
            {
                index = 3;
            }
            else if( index == 3 )
            {
                index = 1;
            }
            else if( index == 4 )
            {
                index = 0;
            }
        }

        // remove returns the entry, and appending it makes it the newest.
        LastSearchedList.add( LastSearchedList.remove(index) );

        //make a copy of the list and reverse it.
        LastSearchedListSorted = new ArrayList<String>( LastSearchedList );

        Collections.reverse( LastSearchedListSorted );

        //save the list to the internal storage
        saveList();
        loadList(mContext);
    }
    /* ########## */
}
