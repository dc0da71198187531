package com.github.lanvetix.fireeye;

public final class R {

    public static final class attr {
        public static final int message = 2130772035;
        public static final int rule = 2130772034;
        public static final int rules = 2130772036;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837857;
    }

    public static final class id {
        public static final int form = 2131361826;
        public static final int not_blank = 2131361817;
        public static final int required = 2131361818;
    }

    public static final class layout {
        public static final int activity_main = 2130903085;
    }

    public static final class string {
        public static final int app_name = 2131231038;
        public static final int title_activity_main = 2131231066;
        public static final int validation_error_msg_credit_card = 2131231042;
        public static final int validation_error_msg_digits = 2131231043;
        public static final int validation_error_msg_email = 2131231050;
        public static final int validation_error_msg_equals = 2131231051;
        public static final int validation_error_msg_host = 2131231052;
        public static final int validation_error_msg_http_url = 2131231053;
        public static final int validation_error_msg_id_card = 2131231049;
        public static final int validation_error_msg_ipv4 = 2131231054;
        public static final int validation_error_msg_is_date = 2131231044;
        public static final int validation_error_msg_is_date_time = 2131231046;
        public static final int validation_error_msg_is_future = 2131231047;
        public static final int validation_error_msg_is_past = 2131231048;
        public static final int validation_error_msg_is_time = 2131231045;
        public static final int validation_error_msg_max_length = 2131231055;
        public static final int validation_error_msg_max_value = 2131231056;
        public static final int validation_error_msg_min_length = 2131231057;
        public static final int validation_error_msg_min_value = 2131231058;
        public static final int validation_error_msg_mobile_phone = 2131231059;
        public static final int validation_error_msg_not_blank = 2131231060;
        public static final int validation_error_msg_numeric = 2131231061;
        public static final int validation_error_msg_range_length = 2131231062;
        public static final int validation_error_msg_range_value = 2131231063;
        public static final int validation_error_msg_required = 2131231064;
        public static final int validation_error_msg_vehicle = 2131231065;
    }

    public static final class styleable {
        public static final int[] validation = {2130772034, 2130772035, 2130772036};
        public static final int validation_message = 1;
        public static final int validation_rule = 0;
        public static final int validation_rules = 2;
    }
}
