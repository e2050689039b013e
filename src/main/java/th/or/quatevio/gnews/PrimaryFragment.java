package th.or.quatevio.gnews;

import androidx.fragment.app.Fragment;

/**
 * Empty page that EditMyNewsAdapter returns when it holds no pages.
 */
public class PrimaryFragment extends Fragment {
}
