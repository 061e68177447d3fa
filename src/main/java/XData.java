/**
 * XData holds static lookup tables, mostly arrays indexed by id, plus four methods that build
 * description strings for Job, WP, Skill and ZB objects. Each method reads the object's id field,
 * tests it against a fixed range of ids, and appends fixed text, in some cases with a number taken
 * from the same object. There is no instance state and nothing here writes to any field. The
 * fields are final references, so code in the same package can still reassign the arrays'
 * elements, and every caller would see the change.
 */
public
class XData {
    /**
     * Holds the same escape sequence as SAY_NAME[1], so the two strings are equal under equals.
     */
    static final String ROLE_NAME = "\u53f6\u51cc\u98ce";

    /**
     * Index 0 is two spaces rather than empty, so it still takes up width when displayed. Indices
     * 17, 34 and 35 hold the same string, so look entries up by index and not by matching text.
     * The trailing empty strings pad the array to 55 entries.
     */
    static final String[] SAY_NAME = {
            "  ", "\u53f6\u51cc\u98ce", "\u4e91\u4e2d\u5b50", "\u5c0f\u6843\u5b50", "\u897f\u9675\u6653\u6708", "\u5deb\u5e08", "\u536b\u5175",
            "\u63d0\u793a", "\u6811\u7cbe", "\u4f7f\u8005", "\u795e\u519c\u6c0f", "\u5c11\u5973", "\u9752\u9f99", "\u5973\u5b50", "\u7537\u5b50",
            "\u8001\u4e08", "\u4e5d\u9ece\u9752\u5e74", "\u6d77\u5e95\u4eba", "\u9b3c\u9b45", "\u516c\u5b59\u8f69\u8f95", "\u516c\u5b59\u84c9\u84c9",
            "\u6076\u86df", "\u86a9\u5c24", "\u6d77\u5e95\u957f\u8001", "\u767d\u864e", "\uff1f\uff1f\uff1f", "\u4f17\u4eba", "\u51b0\u5757",
            "\u673a\u5173", "\u5149\u7403", "\u8def\u4eba\u7532", "\u8def\u4eba\u4e59", "\u7fc5\u8180", "\u7075\u829d", "\u6d77\u5e95\u4eba",
            "\u6d77\u5e95\u4eba", "\u5de8\u87d2", "\u51b0\u5973",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    /**
     * Has 26 entries, as do CJ_INF and CJ_WP, so one index addresses all three arrays.
     */
    static final String[] CJ_NAME = {
            "\u6cd5\u5b9d\u521d\u73b0", "\u673a\u5173\u7b97\u5c3d", "\u8eb2\u907f\u9ad8\u624b", "\u715e\u661f\u4e0b\u51e1", "\u75af\u72c2\u6740\u622e",
            "\u5f11\u795e", "\u7565\u6709\u7cbe\u901a", "\u5c0f\u6709\u6240\u6210", "\u5927\u5bb6\u98ce\u8303", "\u72ec\u9886\u98ce\u9a9a",
            "\u7b2c\u4e00\u6876\u91d1", "\u5bb6\u8d22\u4e07\u8d2f", "\u5bcc\u53ef\u654c\u56fd", "\u4e00\u6280\u4e4b\u957f", "\u4e07\u6cd5\u7686\u901a",
            "\u7075\u5a92\u4e4b\u5ba2", "\u4e07\u7075\u819c\u62dc", "\u653b\u5b88\u517c\u5907", "\u6781\u901f\u5148\u950b", "\u5730\u72f1\u4f7f\u8005",
            "\u5e7b\u5f69\u4e50\u7ae0", "\u5fa1\u98ce\u800c\u884c", "\u795d\u878d\u706b\u5668", "\u7b2c\u4e00\u6ef4\u8840", "\u4e0a\u53e4\u795e\u5a01",
            "\u6536\u96c6\u8005"
    };
    static final String[] CJ_INF = {
            "\u6fc0\u6d3b\u7b2c\u4e00\u4ef6\u6cd5\u5b9d", "\u6210\u529f\u6253\u5f00\u7b2c\u4e00\u4e2a\u673a\u5173\u95e8", "\u901a\u8fc7\u7b2c\u4e00\u4e2a\u7af9\u7b4f\u6e38\u620f",
            "\u83b7\u5f9710\u573a\u6218\u6597\u80dc\u5229", "\u83b7\u5f9750\u573a\u6218\u6597\u80dc\u5229", "\u83b7\u5f97500\u573a\u6218\u6597\u80dc\u5229",
            "\u4eba\u7269\u5347\u523010\u7ea7", "\u4eba\u7269\u5347\u523020\u7ea7", "\u4eba\u7269\u5347\u523040\u7ea7",
            "\u4eba\u7269\u5347\u523070\u7ea7", "\u4eba\u7269\u91d1\u94b1\u5230\u8fbe5000", "\u4eba\u7269\u91d1\u94b1\u5230\u8fbe50000",
            "\u4eba\u7269\u91d1\u94b1\u5230\u8fbe99999", "\u4eba\u7269\u4e00\u4e2a\u6280\u80fd\u5347\u7ea7\u5230\u6ee1\u7ea7",
            "\u4eba\u7269\u5168\u90e8\u6280\u80fd\u6ee1\u7ea7", "\u62e5\u6709\u4e00\u4ef6\u901a\u7075\u795e\u5668", "\u6240\u6709\u795e\u5668\u90fd\u901a\u7075",
            "\u5f97\u5230\u795e\u5668\u5b9a\u6d77\u73e0", "\u5f97\u5230\u795e\u5668\u98ce\u706b\u73e0", "\u5f97\u5230\u795e\u5668\u8bdb\u4ed9\u5251",
            "\u6536\u96c630\u9897\u5e7b\u5f69\u77f3", "\u5f00\u542f\u98de\u884c", "\u878d\u53165\u5ea7\u51b0\u5c71",
            "\u7b2c\u4e00\u6b21\u4f7f\u7528\u539f\u5730\u590d\u6d3b", "\u7b2c\u4e00\u6b21\u4f7f\u7528\u7834", "\u6253\u5f0010\u4e2a\u5b9d\u7bb1"
    };
    /**
     * Most labels are a WP_NAME entry followed by "x" and a count. For example, index 0 is
     * WP_NAME[4] with "x2" appended, and index 2 is WP_NAME[1] with no count.
     */
    static final String[] CJ_WP = {
            "\u6dec\u706b\u7384\u77f3x2", "\u6dec\u706b\u7384\u77f3x2", "\u4e07\u5e74\u9752", "\u900d\u9065\u9732x2", "\u6dec\u706b\u7384\u77f3x2",
            "\u91d1\u94b13000", "\u6dec\u706b\u7384\u77f3x3", "\u91d1\u94b1700", "\u6dec\u706b\u7384\u77f3x2", "\u6dec\u706b\u7384\u77f3x5",
            "\u6dec\u706b\u7384\u77f3x3", "\u6dec\u706b\u7384\u77f3x4", "\u6dec\u706b\u7384\u77f3x5", "\u6dec\u706b\u7384\u77f3x3",
            "\u6dec\u706b\u7384\u77f3x5", "\u6dec\u706b\u7384\u77f3x2", "\u91d1\u94b15000", "\u6dec\u706b\u7384\u77f3x2", "\u6dec\u706b\u7384\u77f3x2",
            "\u6dec\u706b\u7384\u77f3x2", "\u91d1\u94b12000", "\u6dec\u706b\u7384\u77f3x2", "\u91d1\u94b12000", "\u6dec\u706b\u7384\u77f3x2",
            "\u4ed9\u5c9b\u5730\u56fe\u56db", "\u6dec\u706b\u7384\u77f3x2"
    };
    /**
     * In each two-value row, the first value is an index into WP_NAME and the second is a count
     * matching the label at the same CJ_WP index. For example, row 0 is {4, 2}, which matches
     * WP_NAME[4] with "x2". One-value rows hold a single amount, as in row 5, {3000}, whose CJ_WP
     * label ends in the digits 3000. Check each row's length before reading index 1, because
     * one-value rows throw ArrayIndexOutOfBoundsException there.
     */
    static final int[][] CJ_WP_ID = {
            {4, 2}, {4, 2}, {1, 1}, {3, 2}, {4, 2}, {3000}, {4, 3}, {700}, {4, 2}, {4, 5}, {4, 3}, {4, 4}, {4, 5}, {4, 3}, {4, 5}, {4, 2},
            {5000}, {4, 2}, {4, 2}, {4, 2}, {2000}, {4, 2}, {2000}, {4, 2}, {9, 1}, {4, 2}, {4, 2}
    };
    /**
     * Has 17 rows of three ints. The first column takes values 0 to 3. The third column never
     * decreases, running from 0 to 12, and some values repeat: 0 in rows 0 to 2, 4 in rows 6 and
     * 7, and 5 in rows 8 and 9.
     */
    static final int[][] BOX_DATA = {
            {0, 100, 0}, {0, 200, 0}, {1, 2, 0}, {2, 2, 1}, {1, 2, 2}, {2, 2, 3}, {2, 3, 4}, {1, 1, 4}, {2, 3, 5}, {1, 1, 5}, {3, 1, 6}, {3, 1, 7},
            {3, 1, 8}, {3, 1, 9}, {3, 1, 10}, {1, 1, 11}, {2, 1, 12}
    };

    /**
     * Has 40 entries, and the last four are empty strings. Some names repeat at different indices:
     * 12 and 35, 19 and 28, and 25 and 34. An enemy's index is therefore its identity, not its
     * name.
     */
    static final String[] ENEMY_NAME = {
            "\u6bd2\u86c7", "\u90aa\u72fc", "\u673a\u5173\u4eba", "\u773c\u955c\u86c7", "\u4e5d\u9ece\u8c0b\u58eb", "\u4e5d\u9ece\u6b66\u58eb",
            "\u4fee\u9053\u8005", "\u96ea\u5730\u72fc", "\u87d2\u86c7", "\u91ce\u86ee\u4eba", "\u997f\u72fc", "\u9a6f\u517d\u5e08", "\u50f5\u5c38\u6751\u6c11",
            "\u9752\u72fc", "\u6d77\u9a6c\u6218\u58eb", "\u6d77\u86c7", "\u5973\u523a\u5ba2", "\u82b1\u82b1\u516c\u5b50", "\u51bb\u6b7b\u9b3c",
            "\u6811\u7cbe", "\u86ee\u5175\u961f\u957f", "\u7981\u536b\u519b", "\u5996\u9b45", "\u5de8\u87d2", "\u4e5d\u9ece\u9752\u5e74",
            "\u86a9\u5c24", "\u767d\u864e", "\u9b3c\u9b45", "\u6811\u7cbe", "\u867e\u6218\u58eb", "\u9752\u9f99", "\u6076\u86df", "\u523a\u5ba2",
            "\u9b51\u9b45", "\u86a9\u5c24", "\u50f5\u5c38\u6751\u6c11", "", "", "", ""
    };


    /**
     * Private, so only code inside XData can read it. It has twelve entries, at indices 0 to 11.
     */
    private static final String[] NUMCAPS = {"\u96f6", "\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d", "\u4e03", "\u516b", "\u4e5d",
            "\u5341",
            "\u767e"};

    /**
     * Entries 0 to 14 are named, matching the ids inf_WP describes. Entries 15 to 26 are empty,
     * and inf_WP returns an empty string for those ids.
     */
    static final String[] WP_NAME = {
            "\u7d2b\u91d1\u4e39", "\u4e07\u5e74\u9752", "\u9192\u795e\u6563", "\u900d\u9065\u9732", "\u6dec\u706b\u7384\u77f3", "\u5e7b\u5f69\u77f3",
            "\u4ed9\u5c9b\u56fe\u4e00", "\u4ed9\u5c9b\u56fe\u4e8c", "\u4ed9\u5c9b\u56fe\u4e09", "\u4ed9\u5c9b\u56fe\u56db", "\u53f8\u5357", "\u767d\u864e\u7259",
            "\u8f69\u8f95\u4e66\u4fe1", "\u9752\u9f99\u9cde", "\u67f4\u80e1",
            "", "", "", "", "", "", "", "", "", "", "", ""
    };
    /**
     * WP_DATA has one row per WP_NAME entry, 27 in all. Rows 0 and 1 set only the third value (25,
     * 50), and rows 2 and 3 set only the fourth (30, 60). inf_WP splits ids the same way, using
     * the hp percent for ids 0 and 1 and the mp percent for ids 2 and 3.
     */
    static final int[][] WP_DATA = {
            {0, 120, 25, 0},
            {0, 820, 50, 0},
            {1, 130, 0, 30},
            {1, 650, 0, 60},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0},
            {5, 0, 0, 0}
    };



    /**
     * Has nine entries, matching the nine rows of SKILL_DATA. inf_Skill writes effect text only
     * for ids 0 to 5, so entries 6 to 8 get no effect sentence.
     */
    static final String[] SKILL_NAME = {
            "\u8679\u9713\u8ffd\u6c50", "\u98de\u5251\u8bc0", "\u5e7b\u7075\u821e\u65a9", "\u4e07\u5251\u8bc0", "\u72c2\u9b54\u4e71\u821e",
            "\u5f11\u795e\u5251\u51b3", "\u70c8\u7130\u51b2\u51fb", "\u5c38\u7206", "\u53cc\u5b50\u98de\u5f39"
    };
    /**
     * Each row has 16 ints, and the last two are -1 in every row. In rows 0 to 5, column 1 is 1
     * for even rows and 3 for odd rows, the same split inf_Skill uses when choosing between its
     * two effect phrases. Rows 6 to 8 set columns 3 to 7 and 9 to 11 to zero and column 13 to -1.
     */
    static final int[][] SKILL_DATA = {
            {0, 1, 30, 50, 10, 30, 1, 9, 5, 1, 100, 100, 6, 13, -1, -1}, {0, 3, 30, 100, 10, 30, 5, 9, 5, 0, 100, 100, 3, 5, -1, -1},
            {0, 1, 36, 200, 10, 10, 15, 9, 7, 2, 100, 100, -1, 14, -1, -1},
            {0, 3, 250, 400, 10, 5, 20, 9, 1, 0, 100, 100, 1, 5, -1, -1}, {0, 1, 50, 400, 10, 5, 25, 9, 9, 2, 100, 100, -1, 15, -1, -1},
            {0, 3, 50, 800, 10, 5, 30, 9, 9, 0, 100, 300, 0, 5, -1, -1}, {0, 1, 150, 0, 0, 0, 0, 0, 1, 0, 0, 0, 2, -1, -1, -1},
            {0, 1, 150, 0, 0, 0, 0, 0, 1, 0, 0, 0, 4, -1, -1, -1},
            {0, 1, 150, 0, 0, 0, 0, 0, 1, 0, 0, 0, 5, -1, -1, -1},
    };

    /**
     * Has fourteen ints. The trailing comma after the last value is allowed in a Java array
     * initializer and adds no element.
     */
    static final int[] ROLE_DATA = {
            210, 190, 20, 10, 150, 100, 20, 60, 45, 7, 5, 3, 3, 1,
    };


    /**
     * Maps job.job_id values 0 to 4 to one fixed sentence each and returns an empty string for any
     * other id. The job argument must be non-null, because its field is read before anything else.
     */
    static
    String
    inf_JOB(final Job job) {
        final int id = job.job_id;
        // Starting from an empty string means an unmatched id gives "" rather than null, so
        // callers can concatenate or display the result without a null check.
        String job_inf = "";
        // The checks are separate ifs rather than else-ifs, but id is final and read once, so at
        // most one branch appends.
        if (id == 0) {
            job_inf = job_inf + "\u5728\u9752\u57ce\u5c71\u5bfb\u627e\u5357\u6597\u4ed9\u4eba\u5b8c\u6210\u5956\u52b1\u3002";
        }
        if (id == 1) {
            job_inf = job_inf + "\u5b8c\u6210\u9752\u57ce\u5c71\u836f\u5e97\u8001\u677f\u4efb\u52a1\u3002";
        }
        if (id == 2) {
            job_inf = job_inf + "\u5e2e\u52a9\u9676\u7237\u7237\u5728\u9752\u4e18\u57ce\u627e\u5230\u4ed6\u7684\u4e24\u4e2a\u5b59\u5b50\u3002";
        }
        if (id == 3) {
            job_inf = job_inf + "\u5728\u9752\u4e18\u57ce\u5b66\u4f1a\u5317\u6597\u795e\u6280\u3002";
        }
        if (id == 4) {
            job_inf = job_inf + "\u5728\u4ed9\u5c9b\u8fbe\u6210\u4ed9\u9b54\u53cc\u4fee\u3002";
        }
        return job_inf;
    }

    /**
     * Builds the description for a WP from its wp_id, embedding wp_percent_hp for ids 0 and 1 and
     * wp_percent_mp for ids 2 and 3. Ids 4 to 14 get fixed text, and any other id returns an empty
     * string.
     */
    static
    String
    inf_WP(final WP wp) {
        final int id = wp.wp_id;
        // Both percents are read for every id, even though only ids 0 to 3 put them into the text.
        // The wp argument must therefore be non-null whatever its id.
        final int hp_percent = wp.wp_percent_hp;
        final int mp_percent = wp.wp_percent_mp;
        String WP_Inf = "";
        // The int is concatenated directly before the percent sign. For example, a WP with id 0
        // and hp percent 25 yields the fixed prefix, then "25%", then the rest of the sentence.
        if (id == 0) {
            WP_Inf = WP_Inf + "\u56de\u590d\u751f\u547d" + hp_percent + "%\uff0c\u7d2b\u91d1\u5165\u836f\uff0c\u5341\u5206\u96be\u5f97\u3002";
        }
        if (id == 1) {
            WP_Inf = WP_Inf + "\u56de\u590d\u751f\u547d" + hp_percent + "%\uff0c\u4e07\u5e74\u836f\u5f15\uff0c\u5927\u8865\u5f02\u5e38\u3002";
        }
        if (id == 2) {
            WP_Inf = WP_Inf + "\u56de\u590d\u6cd5\u672f" + mp_percent + "%\uff0c\u63d0\u795e\u9192\u8111\uff0c\u53ef\u7528\u4e8e\u9192\u9152\u3002";
        }
        if (id == 3) {
            WP_Inf = WP_Inf + "\u56de\u590d\u6cd5\u672f" + mp_percent + "%\uff0c\u56fa\u672c\u8fd8\u539f\u4e4b\u7075\u7269\u3002";
        }
        if (id == 4) {
            WP_Inf = WP_Inf + "\u6781\u9633\u4e4b\u7269\uff0c\u53ef\u7528\u4e8e\u3010\u878d\u5316\u3011\u575a\u51b0\u3002";
        }
        if (id == 5) {
            WP_Inf = WP_Inf + "\u91c7\u5929\u5730\u7cbe\u534e\u4e4b\u77f3\uff0c\u53ef\u8ba9\u51e1\u5668\u3010\u901a\u7075\u3011\u3002";
        }
        // Ids 6 to 9 all append identical text, so the four items read the same in a description.
        // Ids 11 and 13 likewise share a sentence.
        if (id == 6) {
            WP_Inf = WP_Inf + "\u6d77\u5916\u4ed9\u5c9b\u56fe\uff0c\u6536\u96c6\u56db\u5f20\u53ef\u4ee5\u8fdb\u5165\u3002";
        }
        if (id == 7) {
            WP_Inf = WP_Inf + "\u6d77\u5916\u4ed9\u5c9b\u56fe\uff0c\u6536\u96c6\u56db\u5f20\u53ef\u4ee5\u8fdb\u5165\u3002";
        }
        if (id == 8) {
            WP_Inf = WP_Inf + "\u6d77\u5916\u4ed9\u5c9b\u56fe\uff0c\u6536\u96c6\u56db\u5f20\u53ef\u4ee5\u8fdb\u5165\u3002";
        }
        if (id == 9) {
            WP_Inf = WP_Inf + "\u6d77\u5916\u4ed9\u5c9b\u56fe\uff0c\u6536\u96c6\u56db\u5f20\u53ef\u4ee5\u8fdb\u5165\u3002";
        }
        if (id == 10) {
            WP_Inf = WP_Inf + "\u53ef\u4ee5\u5728\u5927\u96fe\u4e2d\u8bc6\u522b\u65b9\u5411\u3002";
        }
        if (id == 11) {
            WP_Inf = WP_Inf + "\u56db\u795e\u4fe1\u7269\u4e4b\u4e00\u3002";
        }
        if (id == 12) {
            WP_Inf = WP_Inf + "\u516c\u5b59\u8f69\u8f95\u7ed9\u795e\u519c\u6c0f\u9996\u9886\u7684\u4fe1";
        }
        if (id == 13) {
            WP_Inf = WP_Inf + "\u56db\u795e\u4fe1\u7269\u4e4b\u4e00\u3002";
        }
        if (id == 14) {
            WP_Inf = WP_Inf + "\u6cbb\u7597\u761f\u75ab\u7684\u5999\u836f\u3002";
        }
        return WP_Inf;
    }


    /**
     * Builds a skill description in two parts. Outside battle, it first adds a line about learning
     * and upgrading. It then adds an effect sentence with the s_hurt percentage, but only for s_id
     * 0 to 5. A skill with id 6 to 8 gets only the level line outside battle and an empty string
     * in battle.
     */
    static
    String
    inf_Skill(Skill sk, boolean battle) {
        String s_Inf = "";
        final int id = sk.s_id;
        final int s_hurt = sk.s_hurt;
        // When battle is true, the learning and upgrade line is left out entirely, and only the
        // effect sentence, if any, is returned.
        if (!battle) {
            // Upgrade cost is shown only while the skill is below its maximum level. For example,
            // with s_lv 2, s_maxlv 5 and s_price 300, the text includes 300. With s_lv equal to
            // s_maxlv, only the required level appears.
            if (sk.s_lv < sk.s_maxlv) {
                // A limit level of 0 is displayed as 1, so a skill with no level requirement still
                // reads as learnable from level 1. Any other s_limitLv is shown as it is.
                s_Inf = s_Inf + (sk.s_limitLv == 0 ? 1 : sk.s_limitLv) + "\u7ea7\u53ef\u5b66\u4e60\uff0c"
                        + "\u7ee7\u7eed\u5347\u7ea7\u9700\u8981" + sk.s_price + "\u91d1\u94b1\u3002";
            } else {
                s_Inf = s_Inf + (sk.s_limitLv == 0 ? 1 : sk.s_limitLv) + "\u7ea7\u53ef\u5b66\u4e60\u3002";
            }
        }
        // Ids 0, 2 and 4 append one phrase and ids 1, 3 and 5 append the other, differing only in
        // the target wording. Each embeds s_hurt followed by a percent sign. For example, s_hurt
        // 150 gives "150%".
        if (id == 0) {
            s_Inf = s_Inf + "\u5bf9\u654c\u5355\u4f53\u9020\u6210" + s_hurt + "%\u4f24\u5bb3\u3002";
        }
        if (id == 1) {
            s_Inf = s_Inf + "\u5bf9\u654c\u5168\u4f53\u9020\u6210" + s_hurt + "%\u4f24\u5bb3\u3002";
        }
        if (id == 2) {
            s_Inf = s_Inf + "\u5bf9\u654c\u5355\u4f53\u9020\u6210" + s_hurt + "%\u4f24\u5bb3\u3002";
        }
        if (id == 3) {
            s_Inf = s_Inf + "\u5bf9\u654c\u5168\u4f53\u9020\u6210" + s_hurt + "%\u4f24\u5bb3\u3002";
        }
        if (id == 4) {
            s_Inf = s_Inf + "\u5bf9\u654c\u5355\u4f53\u9020\u6210" + s_hurt + "%\u4f24\u5bb3\u3002";
        }
        if (id == 5) {
            s_Inf = s_Inf + "\u5bf9\u654c\u5168\u4f53\u9020\u6210" + s_hurt + "%\u4f24\u5bb3\u3002";
        }
        return s_Inf;
    }

    /**
     * Unlike the other three methods here, this one is public, so code outside the package can
     * call it. It appends a fixed sentence for zb_ID 0 to 40 onto whatever zb.zb_Inf already
     * holds.
     */
    public
    static
    String inf_ZB(final ZB zb) {
        final int id = zb.zb_ID;
        // Starting from zb.zb_Inf means any text already in that field comes first. The appended
        // result lives only in this local variable: strings are immutable, and nothing assigns
        // back to zb. Calling the method twice therefore appends once per call, not twice.
        String ZB_Inf = zb.zb_Inf;
        if (id == 0) {
            ZB_Inf = ZB_Inf + "\u666e\u901a\u8863\u670d\uff0c\u5bfb\u5e38\u767e\u59d3\u7ecf\u5e38\u7a7f\u7740\u3002";
        }
        if (id == 1) {
            ZB_Inf = ZB_Inf + "\u5bfb\u5e38\u8863\u670d\uff0c\u505a\u5de5\u7cbe\u81f4\u3002";
        }
        if (id == 2) {
            ZB_Inf = ZB_Inf + "\u7f8a\u76ae\u6240\u5236\uff0c\u4fdd\u6696\u5f88\u597d\u3002";
        }
        if (id == 3) {
            ZB_Inf = ZB_Inf + "\u4e0a\u7b49\u76ae\u9769\uff0c\u6bd4\u7f8a\u76ae\u8010\u78e8\u3002";
        }
        // Id 4 appends the same sentence as id 14. Ids 6 and 16 also share a sentence, as do ids
        // 29 and 39, so changing the text for one id does not change its twin.
        if (id == 4) {
            ZB_Inf = ZB_Inf + "\u7cbe\u94a2\u6240\u5236\uff0c\u9632\u5fa1\u529b\u8f83\u9ad8\u3002";
        }
        if (id == 5) {
            ZB_Inf = ZB_Inf + "\u534e\u8d35\u5929\u6210\uff0c\u4eba\u95f4\u540d\u5668\u3002";
        }
        if (id == 6) {
            ZB_Inf = ZB_Inf + "\u51e1\u95f4\u795e\u5668\uff0c\u7edd\u975e\u51e1\u54c1\u3002";
        }
        if (id == 7) {
            ZB_Inf = ZB_Inf + "\u8f9f\u90aa\u9a71\u9b54\uff0c\u9b54\u754c\u540d\u5668\u3002";
        }
        if (id == 8) {
            ZB_Inf = ZB_Inf + "\u91d1\u94f6\u4ea4\u9519\uff0c\u4ed9\u754c\u540d\u5668\u3002";
        }
        if (id == 9) {
            ZB_Inf = ZB_Inf + "\u5929\u9f99\u4e4b\u9b42\uff0c\u8bdb\u4ed9\u4e4b\u7269\u3002";
        }
        if (id == 10) {
            ZB_Inf = ZB_Inf + "\u666e\u901a\u8863\u670d\uff0c\u4e1d\u8d28\u987a\u6ed1\u3002";
        }
        if (id == 11) {
            ZB_Inf = ZB_Inf + "\u821e\u5973\u4e4b\u9970\uff0c\u505a\u5de5\u7cbe\u81f4\u3002";
        }
        if (id == 12) {
            ZB_Inf = ZB_Inf + "\u8695\u4e1d\u6240\u5236\uff0c\u6e05\u723d\u900f\u6c14\u3002";
        }
        if (id == 13) {
            ZB_Inf = ZB_Inf + "\u7ef8\u7f0e\u7cbe\u5236\uff0c\u6cd5\u529b\u7a81\u51fa\u3002";
        }
        if (id == 14) {
            ZB_Inf = ZB_Inf + "\u7cbe\u94a2\u6240\u5236\uff0c\u9632\u5fa1\u529b\u8f83\u9ad8\u3002";
        }
        if (id == 15) {
            ZB_Inf = ZB_Inf + "\u6708\u5f71\u6726\u80e7\uff0c\u4eba\u95f4\u540d\u5668\u3002";
        }
        if (id == 16) {
            ZB_Inf = ZB_Inf + "\u51e1\u95f4\u795e\u5668\uff0c\u7edd\u975e\u51e1\u54c1\u3002";
        }
        if (id == 17) {
            ZB_Inf = ZB_Inf + "\u4ea6\u5e7b\u4ea6\u771f\uff0c\u9b54\u754c\u540d\u5668\u3002";
        }
        if (id == 18) {
            ZB_Inf = ZB_Inf + "\u4ed9\u754c\u795e\u9e1f\u4e4b\u7fbd\u6240\u5236\uff0c\u4ed9\u754c\u540d\u5668\u3002";
        }
        if (id == 19) {
            ZB_Inf = ZB_Inf + "\u5929\u8fb9\u665a\u971e\u5e7b\u5316\uff0c\u706d\u9b54\u4e4b\u7269\u3002";
        }
        if (id == 20) {
            ZB_Inf = ZB_Inf + "\u666e\u901a\u978b\u5b50\uff0c\u5e02\u4e95\u53ef\u89c1\u3002";
        }
        if (id == 21) {
            ZB_Inf = ZB_Inf + "\u7eaf\u76ae\u6253\u9020\uff0c\u7a7f\u7740\u8212\u9002\u3002";
        }
        if (id == 22) {
            ZB_Inf = ZB_Inf + "\u731b\u864e\u76ae\u6240\u5236\uff0c\u5341\u5206\u5413\u4eba\u3002";
        }
        if (id == 23) {
            ZB_Inf = ZB_Inf + "\u8584\u5e95\u5feb\u9774\uff0c\u4f3c\u80fd\u7a7f\u4e91\u800c\u53bb\u3002";
        }
        if (id == 24) {
            ZB_Inf = ZB_Inf + "\u98de\u706b\u6d41\u661f\uff0c\u5982\u98de\u8679\u800c\u6765\u3002";
        }
        if (id == 25) {
            ZB_Inf = ZB_Inf + "\u591c\u8272\u95ea\u95ea\uff0c\u4eba\u95f4\u540d\u5668\u3002";
        }
        if (id == 26) {
            ZB_Inf = ZB_Inf + "\u6708\u8272\u8776\u5f71\uff0c\u7edd\u975e\u51e1\u54c1\u3002";
        }
        if (id == 27) {
            ZB_Inf = ZB_Inf + "\u5929\u706b\u7965\u4e91\uff0c\u9b54\u754c\u540d\u5668\u3002";
        }
        if (id == 28) {
            ZB_Inf = ZB_Inf + "\u5915\u9633\u4e4b\u4f5c\uff0c\u4ed9\u754c\u540d\u5668\u3002";
        }
        if (id == 29) {
            ZB_Inf = ZB_Inf + "\u4e0a\u53e4\u8f69\u8f95\uff0c\u4eba\u7687\u4e4b\u7269\u3002";
        }
        if (id == 30) {
            ZB_Inf = ZB_Inf + "\u4f4e\u4ef7\u91d1\u5c5e\uff0c\u6beb\u65e0\u4ef7\u503c\u3002";
        }
        if (id == 31) {
            ZB_Inf = ZB_Inf + "\u94f6\u9970\u7cbe\u54c1\uff0c\u76f8\u5bf9\u503c\u94b1\u3002";
        }
        if (id == 32) {
            ZB_Inf = ZB_Inf + "\u7a00\u6709\u91d1\u9970\uff0c\u4ef7\u503c\u4e0d\u83f2\u3002";
        }
        if (id == 33) {
            ZB_Inf = ZB_Inf + "\u56db\u65b9\u671d\u8d3a\uff0c\u4ef7\u503c\u8fde\u57ce\u3002";
        }
        if (id == 34) {
            ZB_Inf = ZB_Inf + "\u98ce\u4e91\u9645\u4f1a\uff0c\u65e0\u4ef7\u4e4b\u5b9d\u3002";
        }
        if (id == 35) {
            ZB_Inf = ZB_Inf + "\u4e7e\u5764\u5012\u7f6e\uff0c\u6240\u5411\u7765\u7768\u3002";
        }
        if (id == 36) {
            ZB_Inf = ZB_Inf + "\u6444\u4eba\u5fc3\u795e\uff0c\u7edd\u975e\u51e1\u54c1\u3002";
        }
        if (id == 37) {
            ZB_Inf = ZB_Inf + "\u566c\u9b42\u4e4b\u7269\uff0c\u9b54\u754c\u540d\u5668\u3002";
        }
        if (id == 38) {
            ZB_Inf = ZB_Inf + "\u7384\u4e4e\u5947\u5e7b\uff0c\u4ed9\u754c\u540d\u5668\u3002";
        }
        if (id == 39) {
            ZB_Inf = ZB_Inf + "\u4e0a\u53e4\u8f69\u8f95\uff0c\u4eba\u7687\u4e4b\u7269\u3002";
        }
        // Id 40 is the highest id handled. For any id above 40 or below 0, the method returns
        // zb.zb_Inf unchanged.
        if (id == 40) {
            ZB_Inf = ZB_Inf + "\u4e09\u754c\u4e4b\u6e90\uff0c\u5996\u5200\u521d\u73b0\u3002";
        }
        return ZB_Inf;
    }
}
