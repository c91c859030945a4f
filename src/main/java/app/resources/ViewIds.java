/*
 * Holds a flat table of named int ids as public static final fields, with no methods or other
 * behaviour. Callers read the fields by name, and nothing here maps a string to a field. Most
 * fields get their value in the declaration, so they are compile-time constants. The 47 fields
 * declared without a value are set by the static block at the end. Across the listing the values
 * climb by one in name order from 2131230720 to 2131231265, and the fields filled in later take
 * the numbers their positions leave open.
 */
package app.resources;

/**
 * Declared final with no constructor, so the compiler supplies a public no-argument one, and an
 * instance would hold no state because every field is static. Nothing in the class checks for
 * clashes. A new field needs an int that no other field here uses, or code comparing against the
 * two names could not tell them apart.
 */
public final class ViewIds {
    /**
     * The run starts here at 2131230720 and rises by one per field. Names sort by character code,
     * which puts all upper-case names first: FUNCTION comes before FixedBehind because 'U' is 85
     * and 'i' is 105. TOP_START is the 18th field, so it holds 2131230720 + 17 = 2131230737.
     */
    public static final int ALT = 2131230720;
    public static final int BOTTOM_END = 2131230721;
    public static final int BOTTOM_START = 2131230722;
    public static final int CTRL = 2131230723;
    public static final int FUNCTION = 2131230724;
    public static final int FixedBehind = 2131230725;
    public static final int FixedFront = 2131230726;
    public static final int META = 2131230727;
    public static final int MatchLayout = 2131230728;
    public static final int NO_DEBUG = 2131230729;
    public static final int SHIFT = 2131230730;
    public static final int SHOW_ALL = 2131230731;
    public static final int SHOW_PATH = 2131230732;
    public static final int SHOW_PROGRESS = 2131230733;
    public static final int SYM = 2131230734;
    /**
     * Scale here and scale near the end are separate fields, holding 2131230735 and 2131231107.
     * Java names are case-sensitive, so writing the wrong case compiles and quietly picks the
     * other id.
     */
    public static final int Scale = 2131230735;
    public static final int TOP_END = 2131230736;
    public static final int TOP_START = 2131230737;
    public static final int Translate = 2131230738;
    /**
     * Gets 2131230739 in the static block, the one number missing between Translate (2131230738)
     * and about_img (2131230740). Because it is not a constant expression, it cannot be a case
     * label in a switch, although its neighbours with initializers can.
     */
    public static final int about;
    public static final int about_img = 2131230740;
    public static final int about_text = 2131230741;
    public static final int accelerate = 2131230742;
    public static final int accessibility_action_clickable_span = 2131230743;
    /**
     * Thirty-two numbered fields, suffixes 0 through 31, sorted as text rather than by number. So
     * _1 is followed by _10 to _19, and only then by _2. _2 therefore holds 2131230756, twelve
     * above _0's 2131230744, and adding an index to _0 does not give the field with that suffix.
     */
    public static final int accessibility_custom_action_0 = 2131230744;
    public static final int accessibility_custom_action_1 = 2131230745;
    public static final int accessibility_custom_action_10 = 2131230746;
    public static final int accessibility_custom_action_11 = 2131230747;
    public static final int accessibility_custom_action_12 = 2131230748;
    public static final int accessibility_custom_action_13 = 2131230749;
    public static final int accessibility_custom_action_14 = 2131230750;
    public static final int accessibility_custom_action_15 = 2131230751;
    public static final int accessibility_custom_action_16 = 2131230752;
    public static final int accessibility_custom_action_17 = 2131230753;
    public static final int accessibility_custom_action_18 = 2131230754;
    public static final int accessibility_custom_action_19 = 2131230755;
    public static final int accessibility_custom_action_2 = 2131230756;
    public static final int accessibility_custom_action_20 = 2131230757;
    public static final int accessibility_custom_action_21 = 2131230758;
    public static final int accessibility_custom_action_22 = 2131230759;
    public static final int accessibility_custom_action_23 = 2131230760;
    public static final int accessibility_custom_action_24 = 2131230761;
    public static final int accessibility_custom_action_25 = 2131230762;
    public static final int accessibility_custom_action_26 = 2131230763;
    public static final int accessibility_custom_action_27 = 2131230764;
    public static final int accessibility_custom_action_28 = 2131230765;
    public static final int accessibility_custom_action_29 = 2131230766;
    public static final int accessibility_custom_action_3 = 2131230767;
    public static final int accessibility_custom_action_30 = 2131230768;
    public static final int accessibility_custom_action_31 = 2131230769;
    public static final int accessibility_custom_action_4 = 2131230770;
    public static final int accessibility_custom_action_5 = 2131230771;
    public static final int accessibility_custom_action_6 = 2131230772;
    public static final int accessibility_custom_action_7 = 2131230773;
    public static final int accessibility_custom_action_8 = 2131230774;
    public static final int accessibility_custom_action_9 = 2131230775;
    /**
     * The values step by one through this stretch up to add_gateway at 2131230796. The next
     * number, 2131230797, belongs to afterVersion, which is set in the static block.
     */
    public static final int action_bar = 2131230776;
    public static final int action_bar_activity_content = 2131230777;
    public static final int action_bar_container = 2131230778;
    public static final int action_bar_root = 2131230779;
    public static final int action_bar_spinner = 2131230780;
    public static final int action_bar_subtitle = 2131230781;
    public static final int action_bar_title = 2131230782;
    public static final int action_container = 2131230783;
    public static final int action_context_bar = 2131230784;
    public static final int action_divider = 2131230785;
    public static final int action_image = 2131230786;
    public static final int action_menu_divider = 2131230787;
    public static final int action_menu_presenter = 2131230788;
    public static final int action_mode_bar = 2131230789;
    public static final int action_mode_bar_stub = 2131230790;
    public static final int action_mode_close_button = 2131230791;
    public static final int action_text = 2131230792;
    public static final int actions = 2131230793;
    public static final int activity_chooser_view_content = 2131230794;
    public static final int add = 2131230795;
    public static final int add_gateway = 2131230796;
    /**
     * No initializer; the static block assigns 2131230797. A class reading it therefore fetches
     * the field at run time, instead of using a copy fixed when that class was compiled.
     */
    public static final int afterVersion;
    public static final int alertTitle = 2131230798;
    public static final int aligned = 2131230799;
    public static final int all = 2131230800;
    public static final int always = 2131230801;
    public static final int alwaysHide = 2131230802;
    public static final int alwaysShow = 2131230803;
    public static final int alwaysShowAfterTouch = 2131230804;
    public static final int animateToEnd = 2131230805;
    public static final int animateToStart = 2131230806;
    public static final int asConfigured = 2131230807;
    public static final int async = 2131230808;
    public static final int auto = 2131230809;
    public static final int autoComplete = 2131230810;
    public static final int autoCompleteToEnd = 2131230811;
    public static final int autoCompleteToStart = 2131230812;
    public static final int barrier = 2131230813;
    public static final int baseline = 2131230814;
    /**
     * These three fields have no initializers. The static block assigns them 2131230815,
     * 2131230816 and 2131230817 in this order, filling the gap between baseline (2131230814) and
     * beginOnFirstDraw (2131230818).
     */
    public static final int battery;
    public static final int battery_img;
    public static final int beforeVersion;
    public static final int beginOnFirstDraw = 2131230818;
    public static final int beginning = 2131230819;
    public static final int blocking = 2131230820;
    public static final int bottom = 2131230821;
    public static final int bounce = 2131230822;
    public static final int button = 2131230823;
    public static final int buttonPanel = 2131230824;
    public static final int cache_measures = 2131230825;
    public static final int cancel_button = 2131230826;
    public static final int center = 2131230827;
    public static final int center_horizontal = 2131230828;
    public static final int center_vertical = 2131230829;
    public static final int chain = 2131230830;
    public static final int chains = 2131230831;
    public static final int checkbox = 2131230832;
    public static final int checked = 2131230833;
    public static final int chip = 2131230834;
    /**
     * chip1 to chip3 follow chip and take 2131230835 to 2131230837. They sort ahead of chip_group
     * because '1' (49) comes before '_' (95).
     */
    public static final int chip1 = 2131230835;
    public static final int chip2 = 2131230836;
    public static final int chip3 = 2131230837;
    public static final int chip_group = 2131230838;
    public static final int chronometer = 2131230839;
    /**
     * Set to 2131230840 in the static block. clear_text just below is an ordinary constant at
     * 2131230841, so the two adjacent ids behave differently when another class is compiled
     * against them.
     */
    public static final int clear;
    public static final int clear_text = 2131230841;
    public static final int clip_horizontal = 2131230842;
    public static final int clip_vertical = 2131230843;
    public static final int collapseActionView = 2131230844;
    /**
     * Assigned 2131230845 in the static block, between the constants clip and collapse entries
     * above and confirm_button (2131230846) below.
     */
    public static final int configure;
    public static final int confirm_button = 2131230846;
    public static final int constraint = 2131230847;
    public static final int container = 2131230848;
    public static final int content = 2131230849;
    public static final int contentPanel = 2131230850;
    public static final int coordinator = 2131230851;
    public static final int cos = 2131230852;
    public static final int custom = 2131230853;
    public static final int customPanel = 2131230854;
    public static final int cut = 2131230855;
    public static final int dataBinding = 2131230856;
    public static final int date_picker_actions = 2131230857;
    public static final int decelerate = 2131230858;
    public static final int decelerateAndComplete = 2131230859;
    public static final int decor_content_parent = 2131230860;
    public static final int default_activity_button = 2131230861;
    public static final int deltaRelative = 2131230862;
    public static final int dependency_ordering = 2131230863;
    public static final int description = 2131230864;
    public static final int design_bottom_sheet = 2131230865;
    public static final int design_menu_item_action_area = 2131230866;
    public static final int design_menu_item_action_area_stub = 2131230867;
    public static final int design_menu_item_text = 2131230868;
    public static final int design_navigation_view = 2131230869;
    /**
     * Gets 2131230870 from the static block, between design_navigation_view (2131230869) and
     * dialog_button (2131230871).
     */
    public static final int devices;
    public static final int dialog_button = 2131230871;
    public static final int dimensions = 2131230872;
    public static final int direct = 2131230873;
    public static final int disableHome = 2131230874;
    public static final int disablePostScroll = 2131230875;
    public static final int disableScroll = 2131230876;
    public static final int divider = 2131230877;
    public static final int dragDown = 2131230878;
    public static final int dragEnd = 2131230879;
    public static final int dragLeft = 2131230880;
    public static final int dragRight = 2131230881;
    public static final int dragStart = 2131230882;
    public static final int dragUp = 2131230883;
    public static final int dropdown_menu = 2131230884;
    public static final int easeIn = 2131230885;
    public static final int easeInOut = 2131230886;
    public static final int easeOut = 2131230887;
    public static final int echart = 2131230888;
    public static final int edit_description = 2131230889;
    public static final int edit_query = 2131230890;
    /**
     * Assigned 2131230891 in the static block; end, directly below, is a constant at 2131230892.
     */
    public static final int email;
    public static final int end = 2131230892;
    public static final int endAt = 2131230893;
    public static final int enterAlways = 2131230894;
    public static final int enterAlwaysCollapsed = 2131230895;
    public static final int exitUntilCollapsed = 2131230896;
    public static final int expand_activities_button = 2131230897;
    public static final int expanded_menu = 2131230898;
    /**
     * Set to 2131230899 in the static block. wx_qr near the end is handled the same way, with
     * 2131231263.
     */
    public static final int facebook_qr;
    public static final int fade = 2131230900;
    public static final int fill = 2131230901;
    public static final int fill_horizontal = 2131230902;
    public static final int fill_vertical = 2131230903;
    public static final int filled = 2131230904;
    public static final int fitToContents = 2131230905;
    public static final int fiter_name = 2131230906;
    public static final int fixed = 2131230907;
    public static final int fl_main = 2131230908;
    public static final int flip = 2131230909;
    public static final int floating = 2131230910;
    public static final int forever = 2131230911;
    public static final int gateway = 2131230912;
    /**
     * gateway above is a constant at 2131230912. These two fields have no initializers and take
     * 2131230913 and 2131230914 from the static block.
     */
    public static final int gateways;
    public static final int get_verify;
    public static final int ghost_view = 2131230915;
    public static final int ghost_view_holder = 2131230916;
    public static final int glide_custom_view_target_tag = 2131230917;
    public static final int goback = 2131230918;
    public static final int gone = 2131230919;
    public static final int graph = 2131230920;
    public static final int graph_wrap = 2131230921;
    public static final int group_divider = 2131230922;
    public static final int grouping = 2131230923;
    public static final int groups = 2131230924;
    public static final int guideline = 2131230925;
    /**
     * The numbered guideline fields sort as text, so guideline10 through guideline19 come before
     * guideline2. Numbers missing from the names take no value: guideline26 holds 2131230943 and
     * guideline29 holds the very next one, 2131230944. A field's suffix cannot be turned into its
     * id by arithmetic.
     */
    public static final int guideline10 = 2131230926;
    public static final int guideline11 = 2131230927;
    public static final int guideline12 = 2131230928;
    public static final int guideline13 = 2131230929;
    public static final int guideline14 = 2131230930;
    public static final int guideline15 = 2131230931;
    public static final int guideline16 = 2131230932;
    public static final int guideline17 = 2131230933;
    public static final int guideline18 = 2131230934;
    public static final int guideline19 = 2131230935;
    public static final int guideline2 = 2131230936;
    public static final int guideline20 = 2131230937;
    public static final int guideline21 = 2131230938;
    public static final int guideline22 = 2131230939;
    public static final int guideline23 = 2131230940;
    public static final int guideline24 = 2131230941;
    public static final int guideline25 = 2131230942;
    public static final int guideline26 = 2131230943;
    public static final int guideline29 = 2131230944;
    public static final int guideline3 = 2131230945;
    public static final int guideline30 = 2131230946;
    public static final int guideline31 = 2131230947;
    public static final int guideline32 = 2131230948;
    public static final int guideline33 = 2131230949;
    public static final int guideline34 = 2131230950;
    public static final int guideline4 = 2131230951;
    public static final int guideline5 = 2131230952;
    public static final int guideline6 = 2131230953;
    public static final int guideline7 = 2131230954;
    public static final int guideline8 = 2131230955;
    public static final int guideline9 = 2131230956;
    public static final int hideable = 2131230957;
    public static final int home = 2131230958;
    public static final int homeAsUp = 2131230959;
    public static final int honorRequest = 2131230960;
    public static final int horizontal = 2131230961;
    /**
     * humidity and humidity_bar are set in the static block (2131230962, 2131230963). humidity_max
     * and humidity_min are constants (2131230964, 2131230965). The temperature fields further down
     * are split the same way.
     */
    public static final int humidity;
    public static final int humidity_bar;
    public static final int humidity_max = 2131230964;
    public static final int humidity_min = 2131230965;
    public static final int icon = 2131230966;
    public static final int icon_group = 2131230967;
    public static final int ifRoom = 2131230968;
    public static final int ignore = 2131230969;
    public static final int ignoreRequest = 2131230970;
    public static final int image = 2131230971;
    public static final int imageView = 2131230972;
    public static final int imageView2 = 2131230973;
    public static final int imageView3 = 2131230974;
    public static final int imageView4 = 2131230975;
    /**
     * Assigned 2131230976 in the static block; imageView4 just above ends the constants at
     * 2131230975.
     */
    public static final int img;
    public static final int info = 2131230977;
    public static final int invisible = 2131230978;
    public static final int ip = 2131230979;
    public static final int italic = 2131230980;
    public static final int item_touch_helper_previous_elevation = 2131230981;
    public static final int jinggao = 2131230982;
    public static final int jumpToEnd = 2131230983;
    public static final int jumpToStart = 2131230984;
    public static final int labeled = 2131230985;
    /**
     * Gets 2131230986 from the static block, right after labeled at 2131230985.
     */
    public static final int lanch_img;
    public static final int largeLabel = 2131230987;
    public static final int layout = 2131230988;
    public static final int left = 2131230989;
    public static final int level = 2131230990;
    /**
     * line1 and line3 hold the consecutive values 2131230991 and 2131230992. With no line2 between
     * them, the digit in a name says nothing about its value.
     */
    public static final int line1 = 2131230991;
    public static final int line3 = 2131230992;
    public static final int linear = 2131230993;
    public static final int linearLayout = 2131230994;
    public static final int linearLayout2 = 2131230995;
    public static final int listMode = 2131230996;
    public static final int list_item = 2131230997;
    /**
     * login and mac are assigned 2131230998 and 2131230999 in the static block. mac_title right
     * after them is a constant at 2131231000.
     */
    public static final int login;
    public static final int mac;
    public static final int mac_title = 2131231000;
    public static final int masked = 2131231001;
    public static final int message = 2131231002;
    public static final int messageText = 2131231003;
    public static final int middle = 2131231004;
    public static final int mini = 2131231005;
    /**
     * Set to 2131231006 in the static block, between mini (2131231005) and month_grid
     * (2131231007).
     */
    public static final int mobile;
    public static final int month_grid = 2131231007;
    public static final int month_navigation_bar = 2131231008;
    public static final int month_navigation_fragment_toggle = 2131231009;
    public static final int month_navigation_next = 2131231010;
    public static final int month_navigation_previous = 2131231011;
    public static final int month_title = 2131231012;
    public static final int motion_base = 2131231013;
    /**
     * Twenty-one fields sharing this prefix run contiguously from 2131231014 to 2131231034,
     * because the common prefix keeps them together in sort order.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131231014;
    public static final int mtrl_calendar_days_of_week = 2131231015;
    public static final int mtrl_calendar_frame = 2131231016;
    public static final int mtrl_calendar_main_pane = 2131231017;
    public static final int mtrl_calendar_months = 2131231018;
    public static final int mtrl_calendar_selection_frame = 2131231019;
    public static final int mtrl_calendar_text_input_frame = 2131231020;
    public static final int mtrl_calendar_year_selector_frame = 2131231021;
    public static final int mtrl_card_checked_layer_id = 2131231022;
    public static final int mtrl_child_content_container = 2131231023;
    public static final int mtrl_internal_children_alpha_tag = 2131231024;
    public static final int mtrl_motion_snapshot_view = 2131231025;
    public static final int mtrl_picker_fullscreen = 2131231026;
    public static final int mtrl_picker_header = 2131231027;
    public static final int mtrl_picker_header_selection_text = 2131231028;
    public static final int mtrl_picker_header_title_and_selection = 2131231029;
    public static final int mtrl_picker_header_toggle = 2131231030;
    public static final int mtrl_picker_text_input_date = 2131231031;
    public static final int mtrl_picker_text_input_range_end = 2131231032;
    public static final int mtrl_picker_text_input_range_start = 2131231033;
    public static final int mtrl_picker_title_text = 2131231034;
    public static final int multiply = 2131231035;
    /**
     * Assigned 2131231036 in the static block, just before navigation_header_container at
     * 2131231037.
     */
    public static final int name;
    public static final int navigation_header_container = 2131231037;
    public static final int negativeBtn = 2131231038;
    public static final int negativeLayout = 2131231039;
    public static final int never = 2131231040;
    public static final int noScroll = 2131231041;
    public static final int none = 2131231042;
    public static final int normal = 2131231043;
    public static final int notification_background = 2131231044;
    public static final int notification_bar_image = 2131231045;
    public static final int notification_large_icon1 = 2131231046;
    public static final int notification_large_icon2 = 2131231047;
    public static final int notification_main_column = 2131231048;
    public static final int notification_main_column_container = 2131231049;
    public static final int notification_text = 2131231050;
    public static final int notification_title = 2131231051;
    public static final int number = 2131231052;
    public static final int off = 2131231053;
    public static final int ok = 2131231054;
    public static final int on = 2131231055;
    public static final int onAttachStateChangeListener = 2131231056;
    public static final int onDateChanged = 2131231057;
    public static final int ota = 2131231058;
    public static final int other = 2131231059;
    public static final int outline = 2131231060;
    public static final int packed = 2131231061;
    public static final int parallax = 2131231062;
    public static final int parent = 2131231063;
    public static final int parentPanel = 2131231064;
    public static final int parentRelative = 2131231065;
    public static final int parent_matrix = 2131231066;
    /**
     * Gets 2131231067 from the static block, while password_toggle beside it keeps its
     * initializer. repeat_password, reset and rest_password further down also have no
     * initializers.
     */
    public static final int password;
    public static final int password_toggle = 2131231068;
    public static final int path = 2131231069;
    public static final int pathRelative = 2131231070;
    public static final int peekHeight = 2131231071;
    public static final int percent = 2131231072;
    public static final int permissionIcon = 2131231073;
    public static final int permissionText = 2131231074;
    public static final int permissionsLayout = 2131231075;
    public static final int pin = 2131231076;
    public static final int position = 2131231077;
    public static final int positiveBtn = 2131231078;
    public static final int positiveLayout = 2131231079;
    public static final int postLayout = 2131231080;
    /**
     * Assigned 2131231081 in the static block. userAgreement further down is handled the same way,
     * with 2131231245.
     */
    public static final int privacyAgreement;
    public static final int progress_bar = 2131231082;
    public static final int progress_circular = 2131231083;
    public static final int progress_horizontal = 2131231084;
    public static final int radio = 2131231085;
    public static final int range = 2131231086;
    public static final int ratio = 2131231087;
    public static final int rectangles = 2131231088;
    /**
     * Set to 2131231089 in the static block, between rectangles (2131231088) and remove
     * (2131231090).
     */
    public static final int refreshLayout;
    public static final int remove = 2131231090;
    /**
     * These three take 2131231091, 2131231092 and 2131231093 from the static block, in the order
     * declared here.
     */
    public static final int repeat_password;
    public static final int reset;
    public static final int rest_password;
    public static final int reverseSawtooth = 2131231094;
    public static final int right = 2131231095;
    public static final int right_icon = 2131231096;
    public static final int right_side = 2131231097;
    public static final int rounded = 2131231098;
    public static final int row_index_key = 2131231099;
    /**
     * rssi, rssi_bar, rssi_img and save are four fields in a row with no initializers, assigned
     * 2131231100 to 2131231103. save_non_transition_alpha after them is a constant at 2131231104.
     */
    public static final int rssi;
    public static final int rssi_bar;
    public static final int rssi_img;
    public static final int save;
    public static final int save_non_transition_alpha = 2131231104;
    public static final int save_overlay_view = 2131231105;
    public static final int sawtooth = 2131231106;
    public static final int scale = 2131231107;
    public static final int screen = 2131231108;
    public static final int scroll = 2131231109;
    public static final int scrollIndicatorDown = 2131231110;
    public static final int scrollIndicatorUp = 2131231111;
    public static final int scrollView = 2131231112;
    public static final int scrollable = 2131231113;
    public static final int search_badge = 2131231114;
    public static final int search_bar = 2131231115;
    public static final int search_button = 2131231116;
    public static final int search_close_btn = 2131231117;
    public static final int search_edit_frame = 2131231118;
    public static final int search_go_btn = 2131231119;
    public static final int search_mag_icon = 2131231120;
    public static final int search_plate = 2131231121;
    public static final int search_src_text = 2131231122;
    public static final int search_voice_btn = 2131231123;
    public static final int select_dialog_listview = 2131231124;
    public static final int selected = 2131231125;
    public static final int sensor = 2131231126;
    public static final int setting = 2131231127;
    public static final int shangdian = 2131231128;
    public static final int shortcut = 2131231129;
    public static final int showCustom = 2131231130;
    public static final int showHome = 2131231131;
    public static final int showTitle = 2131231132;
    public static final int showWhenTouch = 2131231133;
    /**
     * Assigned 2131231134 in the static block; sin, just below, is a constant at 2131231135.
     */
    public static final int sign_up;
    public static final int sin = 2131231135;
    public static final int single = 2131231136;
    public static final int skipCollapsed = 2131231137;
    public static final int slide = 2131231138;
    public static final int smallLabel = 2131231139;
    public static final int snackbar_action = 2131231140;
    public static final int snackbar_text = 2131231141;
    public static final int snap = 2131231142;
    public static final int snapMargins = 2131231143;
    public static final int spacer = 2131231144;
    public static final int spline = 2131231145;
    public static final int split_action_bar = 2131231146;
    public static final int spread = 2131231147;
    public static final int spread_inside = 2131231148;
    public static final int square = 2131231149;
    public static final int src_atop = 2131231150;
    public static final int src_in = 2131231151;
    public static final int src_over = 2131231152;
    /**
     * Five srl_classics fields hold 2131231153 to 2131231157 in a single step-by-one run.
     */
    public static final int srl_classics_arrow = 2131231153;
    public static final int srl_classics_center = 2131231154;
    public static final int srl_classics_progress = 2131231155;
    public static final int srl_classics_title = 2131231156;
    public static final int srl_classics_update = 2131231157;
    public static final int ssid = 2131231158;
    public static final int standard = 2131231159;
    public static final int start = 2131231160;
    public static final int startAt = 2131231161;
    public static final int startHorizontal = 2131231162;
    public static final int startVertical = 2131231163;
    public static final int state = 2131231164;
    public static final int staticLayout = 2131231165;
    public static final int staticPostLayout = 2131231166;
    public static final int status = 2131231167;
    public static final int stop = 2131231168;
    public static final int stretch = 2131231169;
    public static final int submenuarrow = 2131231170;
    public static final int submit_area = 2131231171;
    public static final int tabMode = 2131231172;
    /**
     * Set to 2131231173 in the static block. It sorts after tabMode because 'M' (77) comes before
     * 'l' (108).
     */
    public static final int table;
    public static final int tag_accessibility_actions = 2131231174;
    public static final int tag_accessibility_clickable_spans = 2131231175;
    public static final int tag_accessibility_heading = 2131231176;
    public static final int tag_accessibility_pane_title = 2131231177;
    public static final int tag_screen_reader_focusable = 2131231178;
    public static final int tag_transition_group = 2131231179;
    public static final int tag_unhandled_key_event_manager = 2131231180;
    public static final int tag_unhandled_key_listeners = 2131231181;
    /**
     * temperature and temperature_bar get 2131231182 and 2131231183 from the static block.
     * temperature_max and temperature_min below keep their initializers.
     */
    public static final int temperature;
    public static final int temperature_bar;
    public static final int temperature_max = 2131231184;
    public static final int temperature_min = 2131231185;
    public static final int test_checkbox_android_button_tint = 2131231186;
    public static final int test_checkbox_app_button_tint = 2131231187;
    public static final int test_radiobutton_android_button_tint = 2131231188;
    public static final int test_radiobutton_app_button_tint = 2131231189;
    /**
     * Among the names starting with text, only this one has no initializer; it takes 2131231190
     * from the static block. text2, the textView fields and the textinput fields are all
     * compile-time constants.
     */
    public static final int text;
    public static final int text2 = 2131231191;
    public static final int textEnd = 2131231192;
    public static final int textSpacerNoButtons = 2131231193;
    public static final int textSpacerNoTitle = 2131231194;
    public static final int textStart = 2131231195;
    /**
     * textView, textView2, textView4, textView6 and textView7 hold 2131231196 to 2131231200 with
     * no gaps, whatever digits their names skip.
     */
    public static final int textView = 2131231196;
    public static final int textView2 = 2131231197;
    public static final int textView4 = 2131231198;
    public static final int textView6 = 2131231199;
    public static final int textView7 = 2131231200;
    public static final int textWatcher = 2131231201;
    public static final int text_input_end_icon = 2131231202;
    public static final int text_input_start_icon = 2131231203;
    public static final int textinput_counter = 2131231204;
    public static final int textinput_error = 2131231205;
    public static final int textinput_helper_text = 2131231206;
    public static final int textinput_placeholder = 2131231207;
    public static final int textinput_prefix_text = 2131231208;
    public static final int textinput_suffix_text = 2131231209;
    public static final int thing = 2131231210;
    public static final int things = 2131231211;
    public static final int time = 2131231212;
    /**
     * Assigned 2131231213 in the static block, between time (2131231212) and title (2131231214).
     */
    public static final int timestamp;
    public static final int title = 2131231214;
    public static final int titleDividerNoCustom = 2131231215;
    public static final int title_template = 2131231216;
    public static final int to_content = 2131231217;
    /**
     * to_filter, to_login, to_main and to_register have no initializers and take 2131231218 to
     * 2131231221. They sit between the constants to_content and to_web, and to_content sorts first
     * because 'c' comes before 'f'.
     */
    public static final int to_filter;
    public static final int to_login;
    public static final int to_main;
    public static final int to_register;
    public static final int to_web = 2131231222;
    public static final int toggle = 2131231223;
    /**
     * These three get 2131231224, 2131231225 and 2131231226 from the static block, between toggle
     * (2131231223) and top (2131231227).
     */
    public static final int toolbar;
    public static final int toolbat_rigth;
    public static final int toolbat_title;
    public static final int top = 2131231227;
    public static final int topPanel = 2131231228;
    public static final int touch_outside = 2131231229;
    public static final int transitionToEnd = 2131231230;
    public static final int transitionToStart = 2131231231;
    public static final int transition_current_scene = 2131231232;
    public static final int transition_layout_save = 2131231233;
    public static final int transition_position = 2131231234;
    public static final int transition_scene_layoutid_cache = 2131231235;
    public static final int transition_transform = 2131231236;
    public static final int triangle = 2131231237;
    public static final int unchecked = 2131231238;
    public static final int uniform = 2131231239;
    public static final int unlabeled = 2131231240;
    public static final int up = 2131231241;
    public static final int upush_notification1 = 2131231242;
    public static final int upush_notification2 = 2131231243;
    public static final int useLogo = 2131231244;
    /**
     * userAgreement, ver and verify are the last run without initializers before wx_qr, holding
     * 2131231245 to 2131231247. vertical after them returns to constants at 2131231248.
     */
    public static final int userAgreement;
    public static final int ver;
    public static final int verify;
    public static final int vertical = 2131231248;
    public static final int view = 2131231249;
    public static final int view2 = 2131231250;
    public static final int view3 = 2131231251;
    public static final int view_offset_helper = 2131231252;
    public static final int view_tree_lifecycle_owner = 2131231253;
    public static final int visible = 2131231254;
    public static final int webView = 2131231255;
    public static final int wendu = 2131231256;
    public static final int wifi = 2131231257;
    public static final int wifis = 2131231258;
    public static final int withText = 2131231259;
    public static final int withinBounds = 2131231260;
    public static final int wrap = 2131231261;
    public static final int wrap_content = 2131231262;
    /**
     * Assigned 2131231263 in the static block, between wrap_content (2131231262) and yes
     * (2131231264).
     */
    public static final int wx_qr;
    public static final int yes = 2131231264;
    /**
     * Last field and highest value, 2131231265. A new id at 2131231266 would keep the run
     * unbroken, and int still has 2147483647 − 2131231265 = 16252382 values of room above it.
     */
    public static final int zero_corner_chip = 2131231265;

    // Assigned at class initialization, so these ids are not compile-time constants.
    static {
        // Each field declared without an initializer must be assigned exactly once here; leaving
        // one out, or assigning it twice, fails compilation. The first read of one of these fields
        // from another class triggers initialization of this class, which runs this block before
        // the value is returned. Reads of the constants do not trigger it, since their values are
        // inlined.
        about = 2131230739;
        afterVersion = 2131230797;
        battery = 2131230815;
        battery_img = 2131230816;
        beforeVersion = 2131230817;
        clear = 2131230840;
        configure = 2131230845;
        devices = 2131230870;
        email = 2131230891;
        facebook_qr = 2131230899;
        gateways = 2131230913;
        get_verify = 2131230914;
        humidity = 2131230962;
        humidity_bar = 2131230963;
        img = 2131230976;
        lanch_img = 2131230986;
        login = 2131230998;
        mac = 2131230999;
        mobile = 2131231006;
        name = 2131231036;
        // The order here follows the declarations, which the language does not require. Keeping it
        // makes each number easy to check against the gap it fills in the list above.
        password = 2131231067;
        privacyAgreement = 2131231081;
        refreshLayout = 2131231089;
        repeat_password = 2131231091;
        reset = 2131231092;
        rest_password = 2131231093;
        rssi = 2131231100;
        rssi_bar = 2131231101;
        rssi_img = 2131231102;
        save = 2131231103;
        sign_up = 2131231134;
        table = 2131231173;
        temperature = 2131231182;
        temperature_bar = 2131231183;
        text = 2131231190;
        timestamp = 2131231213;
        to_filter = 2131231218;
        to_login = 2131231219;
        to_main = 2131231220;
        to_register = 2131231221;
        toolbar = 2131231224;
        toolbat_rigth = 2131231225;
        toolbat_title = 2131231226;
        userAgreement = 2131231245;
        ver = 2131231246;
        verify = 2131231247;
        // Changing a value in this block changes what other classes read without recompiling them.
        // Changing an initializer in the declarations above reaches other classes only once they
        // are recompiled, because their copies were fixed at compile time.
        wx_qr = 2131231263;
    }
}
