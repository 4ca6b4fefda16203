package by.pribevia.maxiphone.android.util;

import android.content.Context;

import by.pribevia.maxiphone2.R;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Maps between two-letter region keys, dialling prefixes and country names. The map values and the
 * resource entries share one shape: a prefix, a "*", then the display name.
 */
public class CountryUtil {
	
	/**
	 * Filled once in the static block and only read afterwards. Entries look like "+prefix*Name",
	 * for example "+375*Belarus".
	 */
	private static HashMap<String, String> countryCodes = null;
	
	static {
		// Every value must contain "*". stripCountryCode cuts the prefix at the first "*", and a
		// value without one would make substring throw.
		countryCodes = new HashMap<String, String>();
		//china
		countryCodes.put("CN", "+86*China");// 中国
		//non-china
		countryCodes.put("AO", "+244*Angola");// 安哥拉
		countryCodes.put("AF", "+93*Ecuador");// 阿富汗
		countryCodes.put("AL", "+355*Albania");// 阿尔巴尼亚
		countryCodes.put("DZ", "+213*Algeria");// 阿尔及利亚
		countryCodes.put("AD", "+376*Andorra");// 安道尔共和国
		countryCodes.put("AI", "+1264*Anguilla");// 安圭拉
		countryCodes.put("AG", "+1268*Antigua and Barbuda");// 安提瓜和巴布达
		countryCodes.put("AR", "+54*Argentina");// 阿根廷
		countryCodes.put("AM", "+374*Armenia");// 亚美尼亚
		countryCodes.put("AU", "+61*Australia");// 澳大利亚
		countryCodes.put("AT", "+43*Austria");// 奥地利
		countryCodes.put("AZ", "+994*Azerbaijan");// 阿塞拜疆
		countryCodes.put("BS", "+1242*Bahamas");// 巴哈马
		countryCodes.put("BH", "+973*Bahrain");// 巴林
		countryCodes.put("BD", "+880*Bangladesh");// 孟加拉国
		countryCodes.put("BB", "+1246*Barbados");// 巴巴多斯
		countryCodes.put("BY", "+375*Belarus");// 白俄罗斯
		countryCodes.put("BE", "+32*Belgium");// 比利时
		countryCodes.put("BZ", "+501*Belize");// 伯利兹
		countryCodes.put("BJ", "+229*Benin");// 贝宁
		countryCodes.put("BM", "+1441*Bermuda");// 百慕大群岛
		countryCodes.put("BO", "+591*Bolivia");// 玻利维亚
		countryCodes.put("BW", "+267*Botswana");// 博茨瓦纳
		countryCodes.put("BR", "+55*Brazil");// 巴西
		countryCodes.put("BN", "+673*Brunei");// 文莱
		countryCodes.put("BG", "+359*Bulgaria");// 保加利亚
		countryCodes.put("BF", "+226*Burkina Faso");// 布基纳法索
		countryCodes.put("MM", "+95*Burma (Myanmar)");// 缅甸
		countryCodes.put("BI", "+257*Burundi");// 布隆迪
		countryCodes.put("CM", "+237*Cameroon");// 喀麦隆
		countryCodes.put("CA", "+1*Canada");// 加拿大
		countryCodes.put("CF", "+236*Central African Republic");// 中非共和国
		countryCodes.put("TD", "+235*Chad");// 乍得
		countryCodes.put("CL", "+56*Chile");// 智利
		countryCodes.put("CO", "+57*Colombia");// 哥伦比亚
		countryCodes.put("CG", "+242*Republic of the Congo");// 刚果共和国
		countryCodes.put("CK", "+682*Cook Islands");// 库克群岛
		countryCodes.put("CR", "+506*Costa Rica");// 哥斯达黎加
		countryCodes.put("CU", "+53*Cuba");// 古巴
		countryCodes.put("CY", "+357*Cyprus");// 塞浦路斯
		countryCodes.put("CZ", "+420*Czech Republic");// 捷克
		countryCodes.put("DK", "+45*Denmark");// 丹麦
		countryCodes.put("DJ", "+253*Djibouti");// 迪吉布提
		countryCodes.put("DO", "+1890*Dominican Republic");// 多米尼加共和国
		countryCodes.put("EC", "+593*Ecuador");// 厄瓜多尔
		countryCodes.put("EG", "+20*Egypt");// 埃及
		countryCodes.put("SV", "+503*El Salvador");// 萨尔瓦多
		countryCodes.put("EE", "+372*Estonia");// 爱沙尼亚
		countryCodes.put("ET", "+251*Ethiopia");// 埃塞俄比亚
		countryCodes.put("FJ", "+679*Fiji");// 斐济群岛
		countryCodes.put("FI", "+358*Finland");// 芬兰
		countryCodes.put("FR", "+33*France");// 法国
		countryCodes.put("GF", "+594*French Guiana");// 法属圭亚那
		countryCodes.put("GA", "+241*Gabon");// 加蓬
		countryCodes.put("GM", "+220*Gambia");// 冈比亚
		countryCodes.put("GE", "+995*Georgia");// 格鲁吉亚
		countryCodes.put("DE", "+49*Germany");// 德国
		countryCodes.put("GH", "+233*Ghana");// 加纳
		countryCodes.put("GI", "+350*Gibraltar");// 直布罗陀
		countryCodes.put("GR", "+30*Greece");// 希腊
		countryCodes.put("GD", "+1809*Grenada");// 格林纳达
		countryCodes.put("GU", "+1671*Guam");// 关岛
		countryCodes.put("GT", "+502*Guatemala");// 危地马拉
		countryCodes.put("GN", "+224*Guinea");// 基内亚
		countryCodes.put("GY", "+592*Guyana");// 圭亚那
		countryCodes.put("HT", "+509*Haiti");// 海地
		countryCodes.put("HN", "+504*Honduras");// 洪都拉斯
		countryCodes.put("HK", "+852*Hong Kong");// 香港
		countryCodes.put("HU", "+36*Hungary");// 匈牙利
		countryCodes.put("IS", "+354*Iceland");// 冰岛
		countryCodes.put("IN", "+91*India");// 印度
		countryCodes.put("ID", "+62*Indonesia");// 印度尼西亚
		countryCodes.put("IR", "+98*Iran");// 伊朗
		countryCodes.put("IQ", "+964*Iraq");// 伊拉克
		countryCodes.put("IE", "+353*Ireland");// 爱尔兰
		countryCodes.put("TL", "+972*Israel");// 以色列
		countryCodes.put("IT", "+39*Italy");// 意大利
		countryCodes.put("JM", "+1876*Jamaica");// 牙买加
		countryCodes.put("JP", "+81*Japan");// 日本
		countryCodes.put("JO", "+962*Jordan");// 约旦
		countryCodes.put("KH", "+855*Cambodia");// 柬埔寨
		countryCodes.put("KZ", "+7*Kazakstan");// 哈萨克斯坦
		countryCodes.put("KE", "+254*Kenya");// 肯尼亚
		countryCodes.put("KR", "+82*South Korea");// 韩国
		countryCodes.put("KW", "+965*Kuwait");// 科威特
		countryCodes.put("KG", "+996*Kyrgyzstan");// 吉尔吉斯坦
		countryCodes.put("LA", "+856*Laos");// 老挝
		countryCodes.put("LV", "+371*Latvia");// 拉脱维亚
		countryCodes.put("LB", "+961*Lebanon");// 黎巴嫩
		countryCodes.put("LS", "+266*Lesotho");// 莱索托
		countryCodes.put("LR", "+231*Liberia");// 利比里亚
		countryCodes.put("LY", "+218*Libya");// 利比亚
		countryCodes.put("LI", "+423*Liechtenstein");// 列支敦士登
		countryCodes.put("LT", "+370*Lithuania");// 立陶宛
		countryCodes.put("LU", "+352*Luxembourg");// 卢森堡
		countryCodes.put("MO", "+853*Macau");// 澳门
		countryCodes.put("MG", "+261*Madagascar");// 马达加斯加
		countryCodes.put("MW", "+265*Malawi");// 马拉维
		countryCodes.put("MY", "+60*Malaysia");// 马来西亚
		countryCodes.put("MV", "+960*Maldives");// 马尔代夫
		countryCodes.put("ML", "+223*Mali");// 马里
		countryCodes.put("MT", "+356*Malta");// 马耳他
		countryCodes.put("MU", "+230*Mauritius");// 毛里求斯
		countryCodes.put("MX", "+52*Mexico");// 墨西哥
		countryCodes.put("MD", "+373*Moldova");// 摩尔多瓦
		countryCodes.put("MC", "+377*Monaco");// 摩纳哥
		countryCodes.put("MN", "+976*Mongolia");// 蒙古
		countryCodes.put("MS", "+1664*Montserrat");// 蒙特塞拉特岛
		countryCodes.put("MA", "+212*Morocco");// 摩洛哥
		countryCodes.put("MZ", "+258*Mozambique");// 莫桑比克
		countryCodes.put("NA", "+264*Namibia");// 纳米比亚
		countryCodes.put("NR", "+674*Nauru");// 瑙鲁
		countryCodes.put("NP", "+977*Nepal");// 尼泊尔
		countryCodes.put("NL", "+31*Netherlands");// 荷兰
		countryCodes.put("NZ", "+64*New Zealand");// 新西兰
		countryCodes.put("NI", "+505*Nicaragua");// 尼加拉瓜
		countryCodes.put("NE", "+227*Niger");// 尼日尔
		countryCodes.put("NG", "+234*Nigeria");// 尼日利亚
		countryCodes.put("KP", "+850*North Korea");// 北朝鲜
		countryCodes.put("NO", "+47*Norway");// 挪威
		countryCodes.put("OM", "+968*Oman");// 阿曼
		countryCodes.put("PK", "+92*Pakistan");// 巴基斯坦
		countryCodes.put("PA", "+507*Panama");// 巴拿马
		countryCodes.put("PG", "+675*Papua New Guinea");// 巴布亚新几内亚
		countryCodes.put("PY", "+595*Paraguay");// 巴拉圭
		countryCodes.put("PE", "+51*Peru");// 秘鲁
		countryCodes.put("PH", "+63*Philippines");// 菲律宾
		countryCodes.put("PL", "+48*Poland");// 波兰
		countryCodes.put("PF", "+689*French Polynesia");// 法属玻利尼西亚
		countryCodes.put("PT", "+351*Portugal");// 葡萄牙
		countryCodes.put("PR", "+1787*Puerto Rico");// 波多黎各
		countryCodes.put("QA", "+974*Qatar");// 卡塔尔
		countryCodes.put("RO", "+40*Romania");// 罗马尼亚
		countryCodes.put("RU", "+7*Russia");// 俄罗斯
		countryCodes.put("LC", "+1758*Saint Lucia");// 圣卢西亚
		countryCodes.put("VC", "+1784*Saint Vincent and the Grenadines");// 圣文森特和格林纳丁斯
		countryCodes.put("SM", "+378*San Marino");// 圣马力诺
		countryCodes.put("ST", "+239*Sao Tome and Principe");// 圣多美和普林西比
		countryCodes.put("SA", "+966*Saudi Arabia");// 沙特阿拉伯
		countryCodes.put("SN", "+221*Senegal");// 塞内加尔
		countryCodes.put("SC", "+248*Seychelles");// 塞舌尔
		countryCodes.put("SL", "+232*Sierra Leone");// 塞拉利昂
		countryCodes.put("SG", "+65*Singapore");// 新加坡
		countryCodes.put("SK", "+421*Slovakia");// 斯洛伐克
		countryCodes.put("SI", "+386*Slovenia");// 斯洛文尼亚
		countryCodes.put("SB", "+677*Solomon Islands");// 所罗门群岛
		countryCodes.put("SO", "+252*Somalia");// 索马里
		countryCodes.put("ZA", "+27*South Africa");// 南非
		countryCodes.put("ES", "+34*Spain");// 西班牙
		countryCodes.put("LK", "+94*Sri Lanka");// 斯里兰卡
		countryCodes.put("LC", "+1758*Saint Lucia");// 圣卢西亚
		countryCodes.put("SD", "+249*Sudan");// 苏丹
		countryCodes.put("SR", "+597*Suriname");// 苏里南
		countryCodes.put("SZ", "+268*Swaziland");// 斯威士兰
		countryCodes.put("SE", "+46*Sweden");// 瑞典
		countryCodes.put("CH", "+41*Switzerland");// 瑞士
		countryCodes.put("SY", "+963*Syria");// 叙利亚
		countryCodes.put("TW", "+886*Taiwan");// 台湾
		countryCodes.put("TJ", "+992*Tajikistan");// 塔吉克斯坦
		countryCodes.put("TZ", "+255*Tanzania");// 坦桑尼亚
		countryCodes.put("TH", "+66*Thailand");// 泰国
		countryCodes.put("TG", "+228*Togo");// 多哥
		countryCodes.put("TO", "+676*Tonga");// 汤加
		countryCodes.put("TN", "+216*Tunisia");// 突尼斯
		countryCodes.put("TR", "+90*Turkey");// 土耳其
		countryCodes.put("TM", "+993*Turkmenistan");// 土库曼斯坦
		countryCodes.put("UG", "+256*Uganda");// 乌干达
		countryCodes.put("UA", "+380*Ukraine");// 乌克兰
		countryCodes.put("AE", "+971*United Arab Emirates");// 阿拉伯联合酋长国
		countryCodes.put("GB", "+44*United Kingdom");// 英国+44
		countryCodes.put("US", "+1*United States");// 美国
		countryCodes.put("UY", "+598*Uruguay");// 乌拉圭
		countryCodes.put("VE", "+58*Venezuela");// 委内瑞拉
		countryCodes.put("VN", "+84*Vietnam");// 越南
		countryCodes.put("YE", "+967*Yemen");// 也门
		countryCodes.put("YU", "+381*Serbia");// 南斯拉夫
		countryCodes.put("ZW", "+263*Zimbabwe");// 津巴布韦
		countryCodes.put("ZR", "+243*Democratic Republic of the Congo");// 扎伊尔
		countryCodes.put("ZM", "+260*Zambia");// 赞比亚
	}

	/**
	 * 获取国家名称
	 * @param mContext
	 * @param countryCode
	 * @return
	 */
	public static String getCountryName(Context mContext, String countryCode) {
		String tmpCode = null;
		String tmpCountry = null;
		int index = 0;
		String result = null;
		// Entries in this array are read as "code*name". The part before the first "*" is compared
		// with countryCode.
		CharSequence[] countrys = mContext.getResources().getTextArray(R.array.login_country_code_sim);
		for (CharSequence countryItem : countrys) {
			tmpCountry = countryItem.toString();
			index = tmpCountry.indexOf("*");
			// This substring test is only a quick filter. The exact comparison below decides the
			// match, so a code that merely appears inside a name is rejected.
			if (tmpCountry.indexOf(countryCode) >= 0) {
				// An entry with no "*" gives index -1, and substring throws once that entry passes
				// the filter above.
				tmpCode = tmpCountry.substring(0, index);
				if (tmpCode.equals(countryCode)) {
					result = tmpCountry.substring(index + 1);
					break;
				}
			}
		}
		// Returns null when no entry's code equals countryCode.
		return result;
	}
	
	/**
	 * 去掉国家代码
	 * @param number
	 * @return
	 */
	public static String stripCountryCode(String number) {
		String result = number;
		// HashMap iteration order is unspecified. When several prefixes occur in the number, the
		// shortest one is removed, so a North American number such as "+12425551234" loses only
		// "+1" and keeps its ten-digit national number.
		Iterator<String> it = countryCodes.keySet().iterator();
		String key;
		String value;
		String best = null;
		while (it.hasNext()) {
			key = it.next();
			value = countryCodes.get(key);
			value = value.substring(0, value.indexOf("*"));
			// contains matches anywhere in the number, but the cut below always removes
			// value.length() characters from the start. For example, "+375291234567" with "+375"
			// gives "291234567".
			if (result.contains(value) && (best == null || value.length() < best.length())) {
				best = value;
			}
		}
		if (best != null) {
			result = result.substring(best.length(), result.length());
		}
		// Returns the input unchanged when no prefix matches. A null number throws.
		return result;
	}
	
	/**
	 * 根据country name找country code
	 * @param mContext
	 * @param countryName
	 * @return
	 */
	public static String getCountryCode(Context mContext, String countryName) {
		String tmpCode = null;
		String tmpCountry = null;
		String result = null;
		// A null or empty name returns null without reading resources.
		if (countryName == null || countryName.length() <= 0) {
			return result;
		}
		// Entries here are read as "name+digits". The name ends at the first "+", and the result
		// keeps the "+", so "Belarus+375" gives "+375".
		CharSequence[] countrys = mContext.getResources().getTextArray(R.array.login_country_code);
		for (CharSequence countryItem : countrys) {
			tmpCountry = countryItem.toString();
			int index = tmpCountry.indexOf("+");
			if (tmpCountry.indexOf(countryName) >= 0) {
				tmpCode = tmpCountry.substring(0, index);
				// Only an exact name match counts; the indexOf test above just filters.
				if (tmpCode.equals(countryName)) {
					result = tmpCountry.substring(index);
					break;
				}
			}
		}
		return result;
	}
}
