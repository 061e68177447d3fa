/**
 * 主角：等级、经验、生命、法术和四件装备的编号存在 r_save 中（存档原样写入、读档整个替换），
 * 属性由基础值、每级成长、装备、神器和翅膀相加得到。
 */
public class Role {
	/** 地图位置：x、y、动作 */
	static int[] r_init = new int[3];
	/** 技能等级，-1 为未学会 */
	static int[] r_skill_lv = null;
	/** 成就达成 */
	static boolean[] r_cj = null;
	/** 成就奖励已领取 */
	static boolean[] r_cj_lq = null;
	/** 装备栏数量 */
	static int zb_max = 4;

	/** r_save 的下标：等级、经验、生命、法术，之后是各装备栏的装备编号 */
	private static final int LV = 0, EXP = 1, HP = 2, MP = 3, ZB_ID = 4;

	XWp bag = null;
	Skill[] skill = null;
	Skill[] skill_battle = null;
	/** 新游戏的金钱：第一个教学要花 500 升级神器 */
	int money = 500;
	XSq x_sq = null;
	XJob x_job = null;
	ZB[] zb = null;
	int magic_pool = 0;
	boolean use_magic_pool = false;
	boolean have_big_skill = false;
	int[] role_data = XData.ROLE_DATA;
	int[] r_save = null;
	/** 各装备栏的基础装备编号，每栏十级 */
	int[] role_zb_date = { 0, 10, 20, 30 };

	/**
	 * Order matters here: r_save and every zb slot must be filled before setMaxHpMp, because
	 * getMaxHp and getMaxMp read each equipment slot through getZB.
	 */
	Role() {
		// Only skill 0 starts learned, at level 0. The rest are -1, so skill_battle starts with
		// one entry.
		r_skill_lv = new int[] { 0, -1, -1, -1, -1, -1 };
		r_cj = new boolean[XData.CJ_NAME.length];
		r_cj_lq = new boolean[XData.CJ_NAME.length];
		bag = new XWp();
		x_job = new XJob();
		x_job.addJob();
		x_sq = new XSq();
		// With zb_max 4, r_save has 8 entries. HP and MP stay 0 until setMaxHpMp fills them.
		r_save = new int[ZB_ID + zb_max];
		r_save[LV] = 1;
		for (int i = 0; i < zb_max; i++) {
			r_save[ZB_ID + i] = role_zb_date[i];
		}
		zb = new ZB[zb_max];
		updateRoleZB();
		updateSkill();
		setMaxHpMp();
	}

	/** 读档后应用 r_save：各项数值都直接从 r_save 读取，这里只把生命法术限制在上限内 */
	public void loadRoleData() {
		// Values above the current maximum are cut down to it. Lower values are kept as loaded.
		setHp(Math.min(getHp(), getMaxHp()));
		setMp(Math.min(getMp(), getMaxMp()));
	}

	public int getLv() {
		return r_save[LV];
	}

	public int getExp() {
		return r_save[EXP];
	}

	public int getHp() {
		return r_save[HP];
	}

	public int getMp() {
		return r_save[MP];
	}

	public void setLv(int lv) {
		r_save[LV] = lv;
	}

	public void setExp(int exp) {
		r_save[EXP] = exp;
	}

	public void setHp(int hp) {
		r_save[HP] = hp;
	}

	public void setMp(int mp) {
		r_save[MP] = mp;
	}

	/** 升到下一级所需经验 */
	public int getMaxExp() {
		// Level 1 needs 100 + 20 = 120 experience, and level 3 needs 300 + 180 = 480.
		return 100 * getLv() + 20 * getLv() * getLv();
	}

	/** 第 k 项属性的基础值加成长值，k 为 0..6：生命、法术、攻击、防御、暴击、闪避、速度 */
	private int getBase(int k) {
		// role_data holds the seven base values followed by the seven per-level growth values, so
		// level 1 gets the base alone. Level 5 adds four times the growth.
		return role_data[k] + role_data[k + 7] * (getLv() - 1);
	}

	/** 第 k 项属性的装备加成，k 为 0..5：生命、法术、攻击、防御、暴击、闪避 */
	private int getZB(int k) {
		int sum = 0;
		for (int i = 0; i < zb.length; i++) {
			// Each slot's six bonuses are gathered so k picks one of them. k must stay below 6,
			// which is why speed takes no equipment bonus.
			int[] v = { zb[i].zb_hp, zb[i].zb_mp, zb[i].zb_atk, zb[i].zb_def, zb[i].zb_crit, zb[i].zb_hide };
			sum += v[k];
		}
		return sum;
	}

	public int getMaxHp() {
		// Wings add a fixed bonus, and max(1, ...) keeps the maximum at least 1.
		return Math.max(1, getBase(0) + getZB(0) + (XSMS.nb_fly ? 300 : 0));
	}

	public int getMaxMp() {
		return Math.max(1, getBase(1) + getZB(1) + (XSMS.nb_fly ? 200 : 0));
	}

	public int getMaxAtk() {
		return getBase(2) + getZB(2) + (XSMS.nb_fly ? 50 : 0);
	}

	public int getMaxDef() {
		return getBase(3) + getZB(3);
	}

	public int getMaxCrit() {
		return getBase(4) + getZB(4) + (XSMS.nb_fly ? 500 : 0);
	}

	public int getMaxHide() {
		return getBase(5) + getZB(5);
	}

	public int getMaxSpeed() {
		// Speed gets artifact 3's value only while that artifact is open.
		return Math.max(1, getBase(6) + (XSq.sq_open[3] ? XSq.getSqDate(3) : 0));
	}

	public void setMaxHpMp() {
		setHp(getMaxHp());
		setMp(getMaxMp());
	}

	public void setRoleMaxMp() {
		setMp(getMaxMp());
	}

	public void changeRoleLv(int lv) {
		setLv(lv);
		setExp(0);
		setMaxHpMp();
	}

	/** 按 r_skill_lv 重建技能表；战斗技能表只含已学会的技能 */
	public void updateSkill() {
		// With r_skill_lv {0,2,-1,-1,-1,-1} and the big skill, skill has 7 entries and
		// skill_battle has 3.
		int n = r_skill_lv.length + (have_big_skill ? 1 : 0);
		int learned = 0;
		for (int i = 0; i < r_skill_lv.length; i++) {
			if (r_skill_lv[i] >= 0) {
				learned++;
			}
		}
		skill = new Skill[n];
		skill_battle = new Skill[learned + (have_big_skill ? 1 : 0)];
		int b = 0;
		for (int i = 0; i < r_skill_lv.length; i++) {
			skill[i] = new Skill(i, r_skill_lv[i]);
			if (r_skill_lv[i] >= 0) {
				skill_battle[b++] = skill[i];
			}
		}
		if (have_big_skill) {
			// The big skill is Skill 7 at level 0, placed last in both tables.
			skill[n - 1] = new Skill(7, 0);
			skill_battle[b] = skill[n - 1];
		}
	}

	public void updateRoleZB() {
		for (int i = 0; i < zb_max; i++) {
			zb[i] = new ZB(r_save[ZB_ID + i]);
		}
	}

	public void updateChangeZB(int slot, int id) {
		// Writing r_save first means a save keeps the new id. Only this slot's ZB is rebuilt.
		r_save[ZB_ID + slot] = id;
		zb[slot] = new ZB(id);
	}

	/** 在地图上使用恢复物品：0 恢复生命，1 恢复法术，按上限的百分比，不超过上限 */
	public void updateRoleHmn(WP wp) {
		if (wp.wp_type == WP.ADD_HP) {
			// With max HP 400, current HP 100 and 50 percent, the result is 100 + 200 = 300.
			// Integer division rounds down, and min caps the result at the maximum.
			setHp(Math.min(getMaxHp(), getHp() + getMaxHp() * wp.wp_percent_hp / 100));
		} else if (wp.wp_type == WP.ADD_MP) {
			setMp(Math.min(getMaxMp(), getMp() + getMaxMp() * wp.wp_percent_mp / 100));
		}
	}
}
