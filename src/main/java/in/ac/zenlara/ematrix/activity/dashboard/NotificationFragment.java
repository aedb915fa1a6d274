package in.ac.zenlara.ematrix.activity.dashboard;

import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Only its listener is used: DashboardActivity implements it.
 */
public class NotificationFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
