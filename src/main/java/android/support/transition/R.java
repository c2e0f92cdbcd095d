package android.support.transition;

public final class R
{

    public static final class id
    {

        public static final int action_container = 2131296295;
        public static final int action_divider = 2131296297;
        public static final int action_image = 2131296299;
        public static final int action_text = 2131296308;
        public static final int actions = 2131296310;
        public static final int async = 2131296340;
        public static final int blocking = 2131296353;
        public static final int chronometer = 2131296449;
        public static final int forever = 2131296565;
        public static final int ghost_view = 2131296567;
        public static final int icon = 2131296581;
        public static final int icon_group = 2131296582;
        public static final int info = 2131296596;
        public static final int italic = 2131296606;
        public static final int line1 = 2131296614;
        public static final int line3 = 2131296615;
        public static final int normal = 2131296690;
        public static final int notification_background = 2131296692;
        public static final int notification_main_column = 2131296693;
        public static final int notification_main_column_container = 2131296694;
        public static final int parent_matrix = 2131296716;
        public static final int right_icon = 2131296783;
        public static final int right_side = 2131296784;
        public static final int save_image_matrix = 2131296791;
        public static final int save_non_transition_alpha = 2131296792;
        public static final int save_scale_type = 2131296793;
        public static final int tag_transition_group = 2131296866;
        public static final int text = 2131296869;
        public static final int text2 = 2131296871;
        public static final int time = 2131296910;
        public static final int title = 2131296912;
        public static final int transition_current_scene = 2131296930;
        public static final int transition_layout_save = 2131296931;
        public static final int transition_position = 2131296932;
        public static final int transition_scene_layoutid_cache = 2131296933;
        public static final int transition_transform = 2131296934;

        public id()
        {
        }
    }


    public R()
    {
    }
}
