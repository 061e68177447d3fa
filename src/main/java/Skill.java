/**
 * Builds one skill from the XData tables. The constructor clears every field and copies the name
 * and data row for a non-negative id; setSkill then unpacks the row in a fixed order and
 * updateSkill derives the level-based damage, MP cost, price and cost text. For a negative id the
 * row stays the 20 zeroed ints from initSkill, so every stat comes out zero and the name null.
 */
public class Skill {

  int[] s_our_act_id;
  int   s_id;
  int   s_type;

  int   s_num;
  int   s_hurtbase;
  int   s_delmpbase;
  int   s_hurt;
  int   s_delmp;
  int   s_price;
  int   s_addDelmp;
  int   s_addHurt;
  int s_base_price,s_add_price;
  int   s_lv;
  int   s_limitLv;
  int   s_maxlv;
  int   s_batterNum;
  int   s_move;
  int[] s_act_id;
  /**技能名称*/
  String skill_load_name=null;
  /**技能配置数据*/
  int[] skill_load_data=null;
  String s_name=null;
  String s_cost=null;

  Skill(int id,int lv) {
    initSkill();
    s_id=id;
    s_lv=lv;
    if(id>=0)loadSkillData(id);
    setSkill();
  }

  private void initSkill() {
    skill_load_data=new int[20];
    skill_load_name=null;
    s_id=0;
    s_lv=0;
    s_type=0;
    s_num=0;
    s_hurtbase=0;
    s_delmpbase=0;
    s_addHurt=0;
    s_addDelmp=0;
    s_limitLv=0;
    s_maxlv=0;
    s_hurt=0;
    s_delmp=0;
    s_batterNum=0;
    s_move=0;
    s_base_price=0;
    s_add_price=0;
    s_name=null;
    s_cost=null;
    s_our_act_id=null;
    s_act_id=null;
  }
    private void setSkill() {
	int pos=0;
	s_name = skill_load_name;
	// Row order: type, num, hurt base, MP base, hurt per level, MP percent per level, level limit,
	// max level, batterNum, move, base price, price step, then two s_act_id/s_our_act_id pairs.
	s_type = skill_load_data[pos++];
	s_num = skill_load_data[pos++];
	s_hurtbase = skill_load_data[pos++];
	s_delmpbase = skill_load_data[pos++];
	s_addHurt = skill_load_data[pos++];
	s_addDelmp = skill_load_data[pos++];
	s_limitLv = skill_load_data[pos++];
	s_maxlv = skill_load_data[pos++];
	s_batterNum = skill_load_data[pos++];
	s_move = skill_load_data[pos++];
	s_base_price=skill_load_data[pos++];
	s_add_price=skill_load_data[pos++];
	s_act_id=new int[2];
	s_our_act_id=new int[2];
	for (int i=0;i<s_act_id.length;i++){
	  s_act_id[i]=skill_load_data[pos++];
	  s_our_act_id[i]=skill_load_data[pos++];
	  }
	// The row reference is dropped after unpacking, so setSkill works only once per instance.
	skill_load_data=null;
    updateSkill();
  }

  public void updateSkill() {
    // Call again after changing s_lv. For example hurt 100 + 2*15 = 130, MP 20*(100+2*10)/100 =
    // 24, and price 100 + (2+1)*50 = 250.
    s_hurt = s_hurtbase + s_lv * s_addHurt;
    s_delmp=s_delmpbase*(100+s_lv*s_addDelmp)/100;
    s_price = s_base_price+(s_lv+1)*s_add_price;
    s_cost="消耗"+s_delmp+"真气";
  }

  private void loadSkillData(int ID) {
    skill_load_name=XData.SKILL_NAME[ID];
    skill_load_data=XData.SKILL_DATA[ID];
  }

}
