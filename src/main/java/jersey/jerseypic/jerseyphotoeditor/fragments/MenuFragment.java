/*
 * Fills a list with the names from one string array and, on a tap, asks the system to open the
 * market details page for the id at the same position in a second array. The two arrays are
 * matched only by index, so they must stay in the same order. When no app can handle the market:
 * URI, the exception is caught and the tap does nothing.
 */
package jersey.jerseypic.jerseyphotoeditor.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import jersey.jerseypic.jerseyphotoeditor.R;

/**
 * More apps: the publisher's other apps; a tap opens that app's store page.
 */
public class MenuFragment extends Fragment {

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView appList = (ListView) inflater.inflate(R.layout.fragment_menu, container, false);
        // Final so the anonymous listener can read it. The tapped row's position indexes it
        // directly, so each row in the names array needs an id at the same index.
        final String[] appIds = getResources().getStringArray(R.array.more_apps_ids);
        appList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.more_apps_names)));
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appIds[position])));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        // The inflated layout's root must itself be a ListView, because the cast above relies on
        // it.
        return appList;
    }
}
