/*
 * Builds three in-memory string tables that describe combat skills, the character actions they
 * play, and the visual effects those actions spawn, each entry being a '#'-delimited record. Skill
 * records name action keys, action records name effect keys in their last field, and effect
 * records can name one follow-up effect, so a lookup runs from skill to actions to effects and on
 * along any effect chain. The constructor fills every table by calling one builder per character
 * or monster type. Records refer to each other only by key, so one builder may use a key that a
 * later builder adds. getInstance hands out one shared instance, Release empties it and drops it,
 * and the next getInstance builds everything again.
 */
package elnofen.data.skill;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The tables are public fields, so callers can read them directly, but only the getters create a
 * table when its field is still null.
 */
public class SkillCommon {
	/**
	 * Created on the first getInstance call and set back to null by Release.
	 */
	private static SkillCommon instance = null;
	/**
	 * Maps an action key such as "DZ0001" to a record whose last field is "null" or a
	 * comma-separated list of keys into effectList.
	 */
	public Hashtable<String, String> roleActionList = null;
	/**
	 * Each record's last field is "null" or the key of the next effect. For example "GXdilie0"
	 * ends in "GXdilie1", whose own last field is "null", so that chain has two links.
	 */
	public Hashtable<String, String> effectList = null;
	/**
	 * Each record has three '#'-separated fields: an identifier, a field that is "null" in most
	 * entries, and one or more comma-separated action keys.
	 */
	public Hashtable<String, String> skillList = null;

	/**
	 * Labels indexed by a skill-type code: index 0 means active skill, 1 means passive skill, and
	 * indices 2 to 4 are empty strings.
	 */
	public static final String[] skillType = new String[] { "主动技能",
			"被动技能", "", "", "" };
	/**
	 * Labels for whether a skill can be learned: learnable, already learned, level too low, not
	 * enough silver, and previous level not learned. The last two labels begin with a space.
	 */
	public static final String[] learnSkillType = new String[] {
			"可学", "已学习", "等级不足", " 银币不足", " 未学习上一级法术" };

	/**
	 * The first call runs the constructor, which fills all three tables; later calls return that
	 * same object until Release clears the reference.
	 */
	public static SkillCommon getInstance() {
		if (instance == null) {
			instance = new SkillCommon();
		}
		return instance;
	}

	/**
	 * Because this constructor is public, calling it directly builds a separate set of tables that
	 * getInstance will not return.
	 */
	public SkillCommon() {
		// Hashtable.put replaces an existing value, so if two builders write the same key, the
		// builder called later wins; the call order below decides any such clash.
		this.createXommonEffect();
		
		// These four builders register skills under keys starting with "JNZ"; createXiaoYao,
		// createBingNv and every builder after them use keys starting with "JNG".
		this.createJianShi();
		this.createXuanXian();
		this.createTianSha();
		this.createLingMei();
		this.createXiaoYao();
		this.createBingNv();
		
		this.createJianGong();
		this.createSheGuai();
		this.createWuGongJing();
		this.createBiMang();
		this.createLingShe();
		this.createLuoChaGui();
		this.createChiMang();
		this.createShuiZuDuoLuoZhe();
		this.createXuLingMo();
		this.createXuLingShou();
		this.createXuLingQiZhang();
		this.createYinFeng();
		this.createGongJianLangJing();
		this.createGongDaoDunGuan();
		this.createKuLouBing();
		this.createGongShiXiangMo();
		this.createXieEZhiLing();
		this.createLangRen();
		this.createHuWang();
		this.createJiuTianXuanNv();
		this.createMingJieMoJun();
		this.createDibing();
	}

	/**
	 * Empties all three tables and forgets the shared instance. The table objects stay attached to
	 * this instance, so any reference a caller kept now sees an empty table, while the next
	 * getInstance builds fresh tables on a new instance.
	 */
	public void Release() {
		if (this.roleActionList != null) {
			// Each key is removed only while it still maps to a value; clear() then empties
			// whatever is left.
			Enumeration<String> keys = this.roleActionList.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				if (this.roleActionList.get(key) != null) {
					this.roleActionList.remove(key);
				}
			}
			this.roleActionList.clear();
		}

		if (this.effectList != null) {
			Enumeration<String> keys = this.effectList.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				if (this.effectList.get(key) != null) {
					this.effectList.remove(key);
				}
			}
			this.effectList.clear();
		}

		if (this.skillList != null) {
			Enumeration<String> keys = this.skillList.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				if (this.skillList.get(key) != null) {
					this.skillList.remove(key);
				}
			}
			this.skillList.clear();
		}
		// Dropping the reference is what makes the next getInstance call run the constructor
		// again.
		instance = null;
	}

	/**
	 * Creates the table on first access; the builders depend on this because the field starts out
	 * null.
	 */
	public Hashtable<String, String> getEffectList() {
		if (this.effectList == null) {
			effectList = new Hashtable<String, String>();
		}
		return effectList;
	}

	public Hashtable<String, String> getRoleActionList() {
		if (this.roleActionList == null) {
			roleActionList = new Hashtable<String, String>();
		}
		return roleActionList;
	}

	public Hashtable<String, String> getSkillList() {
		if (this.skillList == null) {
			skillList = new Hashtable<String, String>();
		}
		return skillList;
	}

	/** 剑士 */
	private void createJianShi() {
		// Each numbered action such as "2#12#0#null" has four fields, with 0 as its third field
		// and no effects, and each one gets its own single-action skill below.
		this.getRoleActionList().put("DZ0001", "2#12#0#null");
		this.getRoleActionList().put("DZ0002", "2#13#0#null");
		this.getRoleActionList().put("DZ0003", "2#14#0#null");
		this.getRoleActionList().put("DZ0004", "2#15#0#null");
		this.getSkillList().put("JNZ0001", "JNZ0001#null#DZ0001");
		this.getSkillList().put("JNZ0002", "JNZ0002#null#DZ0002");
		this.getSkillList().put("JNZ0003", "JNZ0003#null#DZ0003");
		this.getSkillList().put("JNZ0004", "JNZ0004#null#DZ0004");
		this.getRoleActionList()
				.put("DZchongjiboaction", "null#25#0#GXchongjibo"); // 冲击波
		// In this data, effect records whose third field is 1 have ten fields, as here. Those
		// whose third field is 0 have eight fields, as GXyanqi does below.
		this.getEffectList().put("GXchongjibo",
				"0#z_jianxianchongjibo#1#1#80#4#2#160#10#null");
		this.getSkillList().put("JNZchongjibo",
				"JNZchongjibo#7,null#DZchongjiboaction");
		// These three actions, suffixed 0, 1 and 2, are listed together in JNZqianchong.
		// DZqianchong1 has 1 as its third field and carries two extra numbers, 160 and 8, before
		// its effect field, six fields in all.
		this.getRoleActionList().put("DZqianchong0", "null#17#0#null");
		this.getRoleActionList().put("DZqianchong1", "1#18#1#160#8#null");
		this.getRoleActionList().put("DZqianchong2", "null#19#0#null");
		this.getSkillList().put("JNZqianchong",
				"JNZqianchong#null#DZqianchong0,DZqianchong1,DZqianchong2"); // 潜冲
		this.getRoleActionList().put("DZxuanfen", "2#16#0#null");
		this.getSkillList().put("JNZxuanfeng", "JNZxuanfeng#null#DZxuanfen");
		// Starts two effects at once: GXyanqi, and GXdilie0, which chains on to GXdilie1.
		this.getRoleActionList().put("DZdadizhenji",
				"2#21#0#GXyanqi,GXdilie0");
		this.getEffectList().put("GXyanqi", "null#yanqi2#0#2#0#4#0#null");
		this.getEffectList().put("GXdilie0",
				"null#dilie0#0#2#0#0#0#GXdilie1");
		this.getEffectList().put("GXdilie1", "null#dilie1#0#25#0#0#0#null");
		this.getSkillList().put("JNZdadizhenji",
				"JNZdadizhenji#null#DZdadizhenji");
		this.getRoleActionList().put("DZfeikanyubei", "null#22#0#null");
		this.getRoleActionList().put("DZfeikanxuanzhuan", "2#23#0#null");
		this.getRoleActionList().put("DZfeikanjiewei", "null#24#0#null");
		this.getSkillList().put(
				"JNZxuankonglianzhan",
				"JNZxuankonglianzhan#null#DZfeikanyubei,DZfeikanxuanzhuan,DZfeikanjiewei");
		// GXyanqi is shared: it is added once in this builder, and both DZdadizhenji and this
		// action refer to it.
		this.getRoleActionList().put("DZjiabuff",
				"1#20#0#GXbaoqi,GXyanqi");
		this.getEffectList().put("GXbaoqi",
				"null#baoqi1#0#1#0#-4#0#null");
		this.getSkillList()
				.put("JNZjianyuan", "JNZjianyuan#null#DZjiabuff");

	}

	/** 玄仙 */
	private void createXuanXian() {
		// The three basic attacks differ only in their first and second numeric fields, for
		// example 1, 2 and 3 in the first field.
		this.getRoleActionList().put("DZ1001", "1#12#0#null");
		this.getRoleActionList().put("DZ1002", "2#13#0#null");
		this.getRoleActionList().put("DZ1003", "3#14#0#null");
		this.getSkillList().put("JNZ1001", "JNZ1001#null#DZ1001");
		this.getSkillList().put("JNZ1002", "JNZ1002#null#DZ1002");
		this.getSkillList().put("JNZ1003", "JNZ1003#null#DZ1003");
		
		// Unlike the other actions here with 0 as the third field, this record has two more "null"
		// fields, six in all.
		this.getRoleActionList().put("DZbinghuanaction", "6#22#0#null#null#null");
		this.getSkillList().put("JNZbinghuan", "JNZbinghuan#null#DZbinghuanaction");
		
		this.getRoleActionList().put("DZhuoqiu", "null#15#0#GXhuoqiu");
		this.getEffectList().put("GXhuoqiu",
				"0#fireBoll#1#3#60#-30#2#160#16#null");
		// Like JNZchongjibo, this skill's middle field holds a comma-separated pair, "11,null".
		this.getSkillList().put("JNZhuoqiu",
				"JNZhuoqiu#11,null#DZhuoqiu");
		
		this.getRoleActionList().put("DZzuixingshandian", "3#19#0#null");
		this.getSkillList().put("JNZshandianzhui",
				"JNZshandianzhui#null#DZzuixingshandian");
		
		this.getRoleActionList().put("DZleibao", "7#18#0#null");
		this.getSkillList().put("JNZjiuxiaoleidong", "JNZjiuxiaoleidong#null#DZleibao");
		
		
		this.getRoleActionList().put("DZlanzhuanxue",
				"null#21#0#null");
		this.getSkillList().put("JNZshimoshu",
				"JNZshimoshu#null#DZlanzhuanxue");
		this.getRoleActionList().put("DZbingdun", "null#17#0#GXbingdun"); // 冰盾
		this.getEffectList().put("GXbingdun",
				"null#bingdun#0#0#0#-30#0#null");
		this.getSkillList()
				.put("JNZlinglidun", "JNZlinglidun#null#DZbingdun");

		// Three-step skill: the first and second actions each start their own effect. DZshunyi1
		// carries the numbers 280 and 70 because its third field is 1, and GXshunyi1 has ten
		// fields because its third field is 1.
		this.getRoleActionList().put("DZshunyi0", "null#2#0#GXshunyi0");
		this.getRoleActionList().put("DZshunyi1", "0#2#1#280#70#GXshunyi1");
		this.getRoleActionList().put("DZshunyi2", "null#2#0#null");
		this.getEffectList().put("GXshunyi0", "null#shunyi0#0#0#0#0#0#null");
		this.getEffectList().put("GXshunyi1", "null#shunyi1#1#0#0#0#2#200#50#null");
		this.getSkillList().put("JNZshunyi",
				"JNZshunyi#null#DZshunyi0,DZshunyi1,DZshunyi2");

		// GXshandian has eight fields, matching the 0 in its third field.
		this.getRoleActionList().put("DZshandian", "null#20#0#GXshandian");
		this.getEffectList().put("GXshandian",
				"1#shandian#0#2#90#0#0#null");
		this.getSkillList().put("JNZhuanshenjue",
				"JNZhuanshenjue#null#DZshandian");
	}

	/** 天煞 */
	private void createTianSha() {
		// Basic attacks and special skills are mixed in this builder; each skill still points at
		// exactly one action, except JNZchongzhuang.
		this.getRoleActionList().put("DZ2003", "6#14#0#null");
		this.getSkillList().put("JNZ2003", "JNZ2003#null#DZ2003");
		
		this.getRoleActionList().put("DZzadi", "5#18#0#null");
		this.getSkillList().put("JNZzadi", "JNZ2001#null#DZzadi");
		
		this.getRoleActionList().put("DZ2001", "1#12#0#null");
		this.getRoleActionList().put("DZ2002", "1#13#0#null");
		
		this.getSkillList().put("JNZ2001", "JNZ2001#null#DZ2001");
		this.getSkillList().put("JNZ2002", "JNZ2002#null#DZ2002");
		
		this.getRoleActionList().put("DZchongzhuang0", "null#15#0#null");
		// GXyinfengyanqi is added by createYinFeng, which the constructor calls later. Lookups
		// done after construction still resolve it.
		this.getRoleActionList().put("DZchongzhuang1",
				"1#16#1#160#8#GXyinfengyanqi");
		this.getRoleActionList().put("DZchongzhuang2", "null#17#0#null");
		this.getSkillList().put("JNZchongzhuang",
				"JNZchongzhuang#null#DZchongzhuang0,DZchongzhuang1,DZchongzhuang2");
		
		
		// Ten-field effect record, because its third field is 1.
		this.getRoleActionList().put("DZtianshabo", "null#19#0#GXtianshabo");
		this.getEffectList().put(
				"GXtianshabo",
				"0#tianshabo#1#8#140#-90#2#160#16#null");
		this.getSkillList().put("JNZtianshabo",
				"JNZtianshabo#null#DZtianshabo");
		this.getRoleActionList().put("DZshanggouquan", "1#20#0#null");
		this.getSkillList().put("JNZnugoushou",
				"JNZnugoushou#null#DZshanggouquan");

		this.getRoleActionList().put("DZchaofeng", "2#21#0#null");
		this.getSkillList().put("JNZkuangzhanhou",
				"JNZkuangzhanhou#null#DZchaofeng");
		
		this.getRoleActionList().put("DZxixuedao", "9#23#0#null");
		this.getSkillList().put("JNZdouzhuanjue",
				"JNZdouzhuanjue#null#DZxixuedao");
		
		this.getRoleActionList().put("DZshuangbixuanzhuan", "0#22#0#null");
		this.getSkillList().put("JNZjushenjianglin",
				"JNZjushenjianglin#null#DZshuangbixuanzhuan");
	}

	/** 灵魅 */
	private void createLingMei() {
		// Four basic attacks, each used alone by its own JNZ300x skill.
		this.getRoleActionList().put("DZ3001", "2#12#0#null");
		this.getRoleActionList().put("DZ3002", "2#13#0#null");
		this.getRoleActionList().put("DZ3003", "2#14#0#null");

		this.getRoleActionList().put("DZ3004", "3#15#0#null");
		this.getSkillList().put("JNZ3001", "JNZ3001#null#DZ3001");
		this.getSkillList().put("JNZ3002", "JNZ3002#null#DZ3002");
		this.getSkillList().put("JNZ3003", "JNZ3003#null#DZ3003");
		this.getSkillList().put("JNZ3004", "JNZ3004#null#DZ3004");

		// The action itself carries no effect list of its own beyond GXmeigui, which has ten
		// fields.
		this.getRoleActionList().put("DZshixueshu", "null#16#0#GXmeigui");
		this.getEffectList().put(
				"GXmeigui",
				"0#z_lingmeishixueshu#1#1#100#-44#2#160#10#null");
		this.getSkillList().put("JNZshixueshu",
				"JNZshixueshu#null#DZshixueshu");

		// Action with no effects, so the skill plays only the action record.
		this.getRoleActionList().put("DZjiuweikuanghua", "10#17#0#null");
		this.getSkillList().put("JNZjiuweikuanghua",
				"JNZjiuweikuanghua#null#DZjiuweikuanghua");

		this.getRoleActionList().put("DZxuelian", "null#18#0#GXshengjiexuelian"); // 圣洁血练
		// Effects in this builder mostly start with "2", and all of them have eight fields and end
		// the chain with "null".
		this.getEffectList().put("GXshengjiexuelian",
				"2#z_lingmeishengjiexuelian#0#9#0#0#0#null");
		this.getSkillList().put("JNZxuelian", "JNZxuelian#null#DZxuelian");

		this.getRoleActionList().put("DZjinghunzhou", "1#22#0#null");
		this.getSkillList().put("JNZjinghunzhou",
				"JNZjinghunzhou#null#DZjinghunzhou");

		this.getRoleActionList().put("DZzimeihualing", "2#20#0#null");
		this.getSkillList().put("JNZpiyou", "JNZpiyou#null#DZzimeihualing");

		this.getRoleActionList().put("DZmingfuzhihua", "null#23#0#GXmingfuzhihua");
		this.getEffectList().put("GXmingfuzhihua",
				"2#z_lingmeiminfuzhihua#0#5#50#0#0#null");
		this.getSkillList().put("JNZzilingzhiwu",
				"JNZzilingzhiwu#null#DZmingfuzhihua");

		this.getRoleActionList().put("DZhuashenzhici", "null#19#0#GXhuashenzhici"); // 化身
		this.getEffectList().put(
				"GXhuashenzhici",
				"2#z_lingmeihuashenzhici#0#10#50#0#0#null");
		this.getSkillList().put("JNZhuashenzhici",
				"JNZhuashenzhici#null#DZhuashenzhici");

		this.getRoleActionList().put("DZziranenci", "null#21#0#GXziranenci");
		this.getEffectList().put(
				"GXziranenci",
				"2#z_lingmeiziranenci#0#12#0#0#0#null");
		this.getSkillList().put("JNZziran", "JNZziran#null#DZziranenci");

	}

	/** 逍遥 */
	private void createXiaoYao() {
		// DZattack is added only here but is also used by the skills added in createJianGong,
		// createSheGuai, createWuGongJing, createLingShe and createKuLouBing. Its record ends with
		// an extra '#'.
		this.getRoleActionList().put("DZattack", "1#8#0#null#");
		this.getSkillList().put("JNGxiaoyao_attack",
				"JNGxiaoyao_attack#null#DZattack");
	}

	/** 冰女 */
	private void createBingNv() {
		//飞天
		this.getRoleActionList().put("DZbingnvfeiti", "5#8#0#null#");
		// Both actions in this builder end with a trailing '#', like DZattack.
		this.getSkillList().put("JNGbingnvfeiti", "JNGbingnvfeiti#null#DZbingnvfeiti");
		//寒冰吹气
		this.getRoleActionList().put("DZbingnvchuibing", "5#9#0#null#");
		this.getSkillList().put("JNGbingnvchuibing", "JNGbingnvchuibing#null#DZbingnvchuibing");
	}

	/** 坚功 */
	private void createJianGong() {
		// 普通攻击
		this.getSkillList().put("JNGjiangong_attack",
				"JNGjiangong_attack#null#DZattack");
	}

	/** 蛇怪 */
	private void createSheGuai() {
		// Adds no action of its own and reuses DZattack from createXiaoYao.
		this.getSkillList().put("JNGshemianguai",
				"JNGshemianguai#null#DZattack");
	}

	/** 毕忙 */
	private void createBiMang() {
		// Two independent single-action skills.
		this.getRoleActionList().put("DZbimanggongji", "4#8#0#null");
		this.getRoleActionList().put("DZbimangduci", "4#9#0#null");
		this.getSkillList().put("JNGbimangzhuanao","JNGbimangzhuanao#null#DZbimanggongji");
		this.getSkillList().put("JNGbimangduci", "JNGbimangduci#null#DZbimangduci");
	}

	/** 蜈蚣精 */
	private void createWuGongJing() {
		// Ranged attack: the action's only effect is GXfeifuzi, a ten-field record. JNGwugongjing
		// reuses DZattack.
		this.getRoleActionList().put("DZwugongjingfeifuzi",
				"null#9#0#GXfeifuzi");
		this.getEffectList()
				.put("GXfeifuzi", "1#feifuzi#1#1#36#-24#2#160#8#null");
		this.getSkillList()
				.put("JNGwugongjing", "JNGwugongjing#null#DZattack");
		this.getSkillList().put("JNGwugongjingfeifuzi",
				"JNGwugongjingfeifuzi#null#DZwugongjingfeifuzi");
	}

	/** 灵蛇 */
	private void createLingShe() {
		// Reuses DZattack, like the other JNG skills that define no action.
		this.getSkillList().put("JNGlingshe", "JNGlingshe#null#DZattack");
	}

	/** 螺叉鬼 */
	private void createLuoChaGui() {
		// Two plain attacks and a third action whose effect GXpendu has eight fields.
		this.getRoleActionList().put("DZluoshaguigongji1",
				"2#8#0#null");
		this.getRoleActionList().put("DZluoshaguigongji2",
				"3#9#0#null");
		
		this.getRoleActionList().put("DZluoshaguipendu",
				"null#10#0#GXpendu");
		this.getEffectList().put("GXpendu",
				"2#duqi#0#1#64#-11#0#null");
		
		this.getSkillList().put("JNGluoshaguigongji1",
				"JNGluoshaguigongji1#null#DZluoshaguigongji1");
		this.getSkillList().put("JNGluoshaguigongji2",
				"JNGluoshaguigongji2#null#DZluoshaguigongji2");
		
		this.getSkillList().put("JNGluoshaguipendu",
				"JNGluoshaguipendu#null#DZluoshaguipendu");
	}

	/** 赤芒 */
	private void createChiMang() {
		// One action starts four effects at once. Their fifth and sixth fields are 130 or -130 in
		// one position and 0 in the other, and each effect chains to its own explosion effect.
		this.getRoleActionList()
				.put("DZchimanggongji",
						"null#8#0#GXhuoqiuxiangxia1,GXhuoqiuxiangxia2,GXhuoqiuxiangxia3,GXhuoqiuxiangxia4");
		this.getEffectList().put(
				"GXhuoqiuxiangxia1",
				"null#huoqiutishi#0#2#130#0#0#GXhuoqiubaozha1");// 右
		this.getEffectList().put(
				"GXhuoqiuxiangxia2",
				"null#huoqiutishi#0#2#0#130#0#GXhuoqiubaozha2");// 上
		this.getEffectList().put(
				"GXhuoqiuxiangxia3",
				"null#huoqiutishi#0#2#-130#0#0#GXhuoqiubaozha3");// 左
		this.getEffectList().put("GXhuoqiuxiangxia4",
				"null#huoqiutishi#0#2#0#-130#0#GXhuoqiubaozha4");// 下

		// Each direction ends at its own explosion key, so all four chains stay separate. Only the
		// fourth explosion record starts with "1" instead of "null".
		this.getEffectList().put("GXhuoqiubaozha1",
				"null#baozha#0#3#0#0#0#null");
		this.getEffectList().put("GXhuoqiubaozha2",
				"null#baozha#0#3#0#0#0#null");
		this.getEffectList().put("GXhuoqiubaozha3",
				"null#baozha#0#3#0#0#0#null");
		this.getEffectList().put("GXhuoqiubaozha4",
				"1#baozha#0#3#0#0#0#null");
		this.getSkillList().put("JNGchimanggongji",
				"JNGchimanggongji#null#DZchimanggongji");
	}

	/** 水族多罗者 */
	private void createShuiZuDuoLuoZhe() {
		// One skill with one action and no effects.
		this.getRoleActionList().put("DZshuizuduoluozhe", "4#8#0#null");
		this.getSkillList().put("JNGshuizuduoluozhe",
				"JNGshuizuduoluozhe#null#DZshuizuduoluozhe");
	}

	/** 虚灵魔 */
	private void createXuLingMo() {
		// The action's single effect, GXguangdan, has ten fields because its third field is 1.
		this.getRoleActionList().put("DZxulingmo", "null#8#0#GXguangdan");
		this.getEffectList().put("GXguangdan",
				"0#xulingmochongjibo#1#5#0#0#2#160#8#null");
		this.getSkillList().put("JNGxulingmo", "JNGxulingmo#null#DZxulingmo");
	}

	/** 虚灵兽 */
	private void createXuLingShou() {
		// Two skills: a one-action attack, and a three-step sequence whose middle action carries
		// the extra numbers 40 and 8.
		this.getRoleActionList().put("DZxulingshou", "2#7#0#null");
		this.getRoleActionList().put("DZxulingshou0", "null#8#0#null");
		this.getRoleActionList().put("DZxulingshou1", "1#9#1#40#8#null");
		this.getRoleActionList().put("DZxulingshou2", "null#10#0#null");
		this.getSkillList()
				.put("JNGxulingshou", "JNGxulingshou#null#DZxulingshou");
		this.getSkillList()
				.put("JNGxulingshou1",
						"JNGxulingshou1#null#DZxulingshou0,DZxulingshou1,DZxulingshou2");
	}

	/** 虚灵气掌 */
	private void createXuLingQiZhang() {
		// DZxulingqizhang0 is used alone by one skill, while the other three actions form the
		// second skill's sequence.
		this.getRoleActionList().put("DZxulingqizhang0", "2#8#0#null");
		this.getRoleActionList().put("DZxulingqizhang1", "null#9#0#null");
		this.getRoleActionList().put("DZxulingqizhang2", "null#10#0#null");
		this.getRoleActionList().put("DZxulingqizhang3", "1#11#0#null");
		this.getSkillList().put("JNGxulingqizhang0",
				"JNGxulingqizhang0#null#DZxulingqizhang0");
		this.getSkillList()
				.put("JNGxulingqizhang1",
						"JNGxulingqizhang1#null#DZxulingqizhang1,DZxulingqizhang2,DZxulingqizhang3");
	}

	/** 吟风 */
	private void createYinFeng() {
		// GXyinfengyanqi is added here and is also used by DZchongzhuang1 in createTianSha. The
		// middle dash action carries the numbers 100 and 8.
		this.getRoleActionList().put("DZyinfeng", "2#8#0#null");
		this.getRoleActionList().put("DZyinfeng0", "null#9#0#GXyinfengyanqi");
		this.getRoleActionList().put("DZyinfeng1", "1#10#1#100#8#null");
		this.getRoleActionList().put("DZyinfeng2", "null#11#0#null");
		this.getEffectList().put("GXyinfengyanqi",
				"null#yinfengyan#0#1#0#0#0#null");
		this.getSkillList().put("JNGyinfeng", "JNGyinfeng#null#DZyinfeng");
		this.getSkillList().put("JNGyinfengqianchong",
				"JNGyinfengqianchong#null#DZyinfeng0,DZyinfeng1,DZyinfeng2");
	}

	/** 弓箭狼精 */
	private void createGongJianLangJing() {
		// The action's single effect, GXjian, is a ten-field record.
		this.getRoleActionList().put("DZgongjianlangjing", "null#8#0#GXjian");
		this.getEffectList().put(
				"GXjian",
				"0#langyaosheshoujian#1#3#60#-40#2#160#8#null");
		this.getSkillList().put("JNGgongjianlangjing",
				"JNGgongjianlangjing#null#DZgongjianlangjing");
	}

	/** 攻刀盾罐 */
	private void createGongDaoDunGuan() {
		// One skill with one action and no effects.
		this.getRoleActionList().put("DZdaodunguai", "3#8#0#null");
		this.getSkillList().put("JNGdaodunguai",
				"JNGdaodunguai#null#DZdaodunguai");
	}

	/** 骷髅兵 */
	private void createKuLouBing() {
		// JNGkuloubing reuses DZattack, while JNGkuloubing1 uses the action added here.
		this.getRoleActionList().put("DZkuloubing1", "5#9#0#null");
		this.getSkillList().put("JNGkuloubing", "JNGdaodunguai#null#DZattack");
		this.getSkillList().put("JNGkuloubing1",
				"JNGdaodunguai1#null#DZkuloubing1");
	}

	/** 攻石象魔 */
	private void createGongShiXiangMo() {
		// The action record ends with a trailing '#'. The second action's effect begins with 9 and
		// has eight fields.
		this.getRoleActionList().put("DZshixiangmogongji", "3#8#0#null#");
		this.getRoleActionList().put("DZshixiangmo", "null#9#0#GXshixiangmo");
		this.getEffectList().put("GXshixiangmo",
				"9#shixiangmochongjibo#0#3#0#10#0#null");
		this.getSkillList().put("JNGshixiangmogongji",
				"JNGshixiangmogongji#null#DZshixiangmogongji");
		this.getSkillList().put("JNGshixiangmo",
				"JNGshixiangmo#null#DZshixiangmo");
	}

	/** 邪噩之灵 */
	private void createXieEZhiLing() {
		// One skill with one action and no effects.
		this.getRoleActionList().put("DZxieezhiling", "2#8#0#null");
		this.getSkillList().put("JNGxieezhiling",
				"JNGxieezhiling#null#DZxieezhiling");
	}

	/** 浪刃 */
	private void createLangRen() {
		// Three independent attacks, each a one-action skill with no effects.
		this.getRoleActionList().put("DZlangrengongji1", "6#8#0#null");
		this.getSkillList().put("JNGlangrengongji1",
				"JNGlangrengongji1#null#DZlangrengongji1");

		this.getRoleActionList().put("DZlangrengongji2", "8#9#0#null");
		this.getSkillList().put("JNGlangrengongji2",
				"JNGlangrengongji2#null#DZlangrengongji2");

		this.getRoleActionList().put("DZlangrengongji3", "2#10#0#null");
		this.getSkillList().put("JNGlangrengongji3",
				"JNGlangrengongji3#null#DZlangrengongji3");
	}

	/** 虎王 */
	private void createHuWang() {
		// The three-step dash uses the same numbers, 160 and 8, as DZqianchong1 in createJianShi.
		this.getRoleActionList().put("DZhuwanggongji1", "15#7#0#null");
		this.getSkillList().put("JNGhuwanggongji1",
				"JNGhuwanggongji1#null#DZhuwanggongji1");

		this.getRoleActionList().put("DZhuwangqianchong0", "null#8#0#null");
		this.getRoleActionList().put("DZhuwangqianchong1", "1#9#1#160#8#null");
		this.getRoleActionList().put("DZhuwangqianchong2", "null#10#0#null");
		this.getSkillList()
				.put("JNGhuwanggongji2",
						"JNGhuwanggongji2#null#DZhuwangqianchong0,DZhuwangqianchong1,DZhuwangqianchong2");
	}

	/** 九天玄女 */
	private void createJiuTianXuanNv() {
		// Starts two three-link chains: GXbingzhui1 to 3 and GXbingzhui4 to 6. The two chains
		// mirror each other in sign, 10 and 60 in the first and -10 and -60 in the second, and
		// only their last links start with "2".
		this.getRoleActionList()
				.put("DZjiutianxuannvgongji1",
						"null#8#0#GXbingzhui1,GXbingzhui4");
		this.getEffectList().put("GXbingzhui1",
				"null#m_bingzhuiyou#0#8#10#20#0#GXbingzhui2");
		this.getEffectList().put("GXbingzhui2",
				"null#m_bingzhuiyou#0#3#60#0#0#GXbingzhui3");
		this.getEffectList().put("GXbingzhui3",
				"2#m_bingzhuiyou#0#3#60#0#0#null");
		this.getEffectList().put("GXbingzhui4",
				"null#m_bingzhuizuo#0#8#-10#20#0#GXbingzhui5");
		this.getEffectList().put("GXbingzhui5",
				"null#m_bingzhuizuo#0#3#-60#0#0#GXbingzhui6");
		this.getEffectList().put("GXbingzhui6",
				"2#m_bingzhuizuo#0#3#-60#0#0#null");
		this.getSkillList().put(
				"JNGjiutianxuannvgongji1",
				"JNGjiutianxuannvgongji1#null#DZjiutianxuannvgongji1");

		// Starts a five-link chain, GXjiutianxuannvhuoyanbo1 to 5, together with a ten-field
		// effect GXjiutianxuannvhuoniao that does not chain.
		this.getRoleActionList()
				.put("DZjiutianxuannvgongji2",
						"null#9#0#GXjiutianxuannvhuoyanbo1,GXjiutianxuannvhuoniao");
		this.getEffectList().put("GXjiutianxuannvhuoyanbo1",
				"null#m_huoyanbo#0#7#80#10#0#GXjiutianxuannvhuoyanbo2");
		this.getEffectList().put("GXjiutianxuannvhuoyanbo2",
				"null#m_huoyanbo#0#2#60#0#0#GXjiutianxuannvhuoyanbo3");
		this.getEffectList().put("GXjiutianxuannvhuoyanbo3",
				"null#m_huoyanbo#0#2#60#0#0#GXjiutianxuannvhuoyanbo4");
		this.getEffectList().put("GXjiutianxuannvhuoyanbo4",
				"null#m_huoyanbo#0#2#60#0#0#GXjiutianxuannvhuoyanbo5");
		this.getEffectList().put("GXjiutianxuannvhuoyanbo5",
				"null#m_huoyanbo#0#2#60#0#0#null");
		this.getEffectList().put("GXjiutianxuannvhuoniao",
				"0#m_huoniao#1#7#120#12#2#300#10#null");
		this.getSkillList().put(
				"JNGjiutianxuannvgongji2",
				"JNGjiutianxuannvgongji2#null#DZjiutianxuannvgongji2");
	}
	/** 冥界魔君 */
	private void createMingJieMoJun() {
		// The first attack's effect is a single eight-field record. The second attack starts a
		// three-link chain whose last link starts with "1".
		this.getRoleActionList().put("DZmingjiemojungongji1", "null#8#0#GXmingjiemojungongji1");
		this.getEffectList().put("GXmingjiemojungongji1","14#m_luanzhan#0#8#239#-70#0#null");
		this.getSkillList().put("JNGmingjiemojungongji1" , "JNGmingjiemojungongji1#null#DZmingjiemojungongji1"); // 乱战
		
		this.getRoleActionList().put("DZmingjiemojungongji2", "null#9#0#GXmingjiemojunxuejian1");
		this.getEffectList().put("GXmingjiemojunxuejian1","null#m_xuejian#0#2#155#0#0#GXmingjiemojunxuejian2");//nextEffectId
		this.getEffectList().put("GXmingjiemojunxuejian2","null#m_xuejian#0#2#155#0#0#GXmingjiemojunxuejian3");//nextEffectId
		this.getEffectList().put("GXmingjiemojunxuejian3","1#m_xuejian#0#2#155#0#0#null");
		this.getSkillList().put("JNGmingjiemojungongji2" , "JNGmingjiemojungongji2#null#DZmingjiemojungongji2"); // 血剑
	}
	
	/** 地兵 */
	private void createDibing() {
		// Two attacks, each a one-action skill with no effects.
		this.getRoleActionList().put("DZdibinggongji1", "3#7#0#null");
		this.getSkillList().put("JNGdibinggongji1", "JNGdibinggongji1#null#DZdibinggongji1"); // 攻击
		
		this.getRoleActionList().put("DZdibinggongji2", "9#8#0#null");
		this.getSkillList().put("JNGdibinggongji2", "JNGdibinggongji2#null#DZdibinggongji2"); // 攻击
	}

	/**
	 * Registers the one effect keyed without the "GX" prefix; the constructor calls this before
	 * every other builder.
	 */
	private void createXommonEffect() {
		this.getEffectList().put("attacked", "null#attacked#0#0#0#-50#0#null");// 被攻击
	}
}
