package com.huawei.rcs.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLoginUserInfo;

import java.util.HashMap;

/**
 * Static helpers for number normalisation. All prefix settings live in static fields shared by the
 * whole process and are changed only through the two setters below.
 */
public class CountryCodeUtil {
	private static TelephonyManager telephonyManager = null;
	private static boolean mobilePhonePrefixAdjustSwitch = false;
	private static String ctyCode = null;
	private static String mNumPrefix = null;
	/**
	 * Prefixes stripped when normalising: "00" for international dialling, "0" for domestic.
	 */
	private static String iDDtelAcCode = "00";
	private static String dDDtelAcCode = "0";
	public static final int MAX_MOBILE_NUMBER_SEGMENT_TABLE = 8;
	private static String[] aNumSegTable = null;
	/**
	 * Defaults apply until setAddNumberPrefixParam succeeds; until then the country code and
	 * prefix are null and addmNumberPrefixToNumber returns input unchanged.
	 */
	private static int mMumLen = 11;
	private static int mMumSegTableCnt = 0;
	/**
	 * Keyed by uppercase ISO country code; values keep the leading "+". A later put with the same
	 * key replaces the earlier one.
	 */
	private static HashMap<String,String> hNameAndCode = new HashMap<String,String>();
	static {
		// map of countryISO:countrycode
		hNameAndCode.put("CN", "+86");	// China
		hNameAndCode.put("AO", "+244");	// Angola
		hNameAndCode.put("AF", "+93");	// Afghanistan
		hNameAndCode.put("AL", "+355");	// Albania
		hNameAndCode.put("DZ", "+213");	// Algeria
		hNameAndCode.put("AD", "+376");	// Andorra
		hNameAndCode.put("AI", "+1264");	// Anguilla
		hNameAndCode.put("AG", "+1268");	// Antigua/Barbuda
		hNameAndCode.put("AR", "+54");	// Argentina
		hNameAndCode.put("AM", "+374");	// Armenia
		hNameAndCode.put("AU", "+61");	// Australia
		hNameAndCode.put("AT", "+43");	// Austria
		hNameAndCode.put("AZ", "+994");	// Azerbaijan
		hNameAndCode.put("BS", "+1242");	// Bahamas
		hNameAndCode.put("BH", "+973");	// Bahrain
		hNameAndCode.put("BD", "+880");	// Bangladesh
		hNameAndCode.put("BB", "+1246");	// Barbados
		hNameAndCode.put("BY", "+375");	// Belarus
		hNameAndCode.put("BE", "+32");	// Belgium
		hNameAndCode.put("BZ", "+501");	// Belize
		hNameAndCode.put("BJ", "+229");	// Benin
		hNameAndCode.put("BM", "+1441");	// Bermuda
		hNameAndCode.put("BO", "+591");	// Bolivia
		hNameAndCode.put("BW", "+267");	// Botswana
		hNameAndCode.put("BR", "+55");	// Brazil
		hNameAndCode.put("BN", "+673");	// Brunei
		hNameAndCode.put("BG", "+359");	// Bulgaria
		hNameAndCode.put("BF", "+226");	// Burkina-Faso
		hNameAndCode.put("MM", "+95");	// Burma Myanma
		hNameAndCode.put("BI", "+257");	// Burundi
		hNameAndCode.put("CM", "+237");	// Cameroon
		hNameAndCode.put("CA", "+1");	// Canada
		hNameAndCode.put("CF", "+236");	// Central African Republic
		hNameAndCode.put("TD", "+235");	// Chad
		hNameAndCode.put("CL", "+56");	// Chile
		hNameAndCode.put("CO", "+57");	// Colombia

		hNameAndCode.put("CG", "+242");	// Congo
		hNameAndCode.put("CK", "+682");	// Cook Islands
		hNameAndCode.put("CR", "+506");	// Costa Rica
		hNameAndCode.put("CU", "+53");	// Cuba
		hNameAndCode.put("CY", "+357");	// Cyprus
		hNameAndCode.put("CZ", "+420");	// Czech Republic
		hNameAndCode.put("DK", "+45");	// Denmark
		hNameAndCode.put("DJ", "+253");	// Djibouti, Republic of
		hNameAndCode.put("DO", "+1890");	// Dominica
		hNameAndCode.put("EC", "+593");	// Ecuador
		hNameAndCode.put("EG", "+20");	// Egypt
		hNameAndCode.put("SV", "+503");	// El Salvador
		hNameAndCode.put("EE", "+372");	// Estonia
		hNameAndCode.put("ET", "+251");	// Ethiopia
		hNameAndCode.put("FJ", "+679");	// Fiji
		hNameAndCode.put("FI", "+358");	// Finland
		hNameAndCode.put("FR", "+33");	// France
		hNameAndCode.put("GF", "+594");	// French Guiana
		hNameAndCode.put("GA", "+241");	// Gabonese Republic
		hNameAndCode.put("GM", "+220");	// Gambia
		hNameAndCode.put("GE", "+995");	// Georgia
		hNameAndCode.put("DE", "+49");	// Germany; Federal Republic of Germany
		hNameAndCode.put("GH", "+233");	// Ghana
		hNameAndCode.put("GI", "+350");	// Gibraltar
		hNameAndCode.put("GR", "+30");	// Greece
		hNameAndCode.put("GD", "+1473");	// Grenada
		hNameAndCode.put("GU", "+1671");	// Guam
		hNameAndCode.put("GT", "+502");	// Guatemala
		hNameAndCode.put("GN", "+224");	// Guinea
		hNameAndCode.put("GY", "+592");	// Guyana
		hNameAndCode.put("HT", "+509");	// Haiti
		hNameAndCode.put("HN", "+504");	// Honduras
		hNameAndCode.put("HK", "+852");	// Hongkong
		hNameAndCode.put("HU", "+36");	// Hungarian Republic
		hNameAndCode.put("IS", "+354");	// Iceland
		hNameAndCode.put("IN", "+91");	// India
		hNameAndCode.put("ID", "+62");	// Indonesia
		hNameAndCode.put("IR", "+98");	// Iran
		hNameAndCode.put("IQ", "+964");	// Iraq
		hNameAndCode.put("IE", "+353");	// Irish Republic
		hNameAndCode.put("IL", "+972");	// Israel
		hNameAndCode.put("IT", "+39");	// Italy
		hNameAndCode.put("JM", "+1876");	// Jamaica
		hNameAndCode.put("JP", "+81");	// Japan
		hNameAndCode.put("JO", "+962");	// Jordan
		hNameAndCode.put("KH", "+855");	// Kampuchea (Cambodia)
		hNameAndCode.put("KZ", "+7");	// Kazakhstan
		hNameAndCode.put("KE", "+254");	// Kenya
		hNameAndCode.put("KR", "+82");	// Korea (South)
		hNameAndCode.put("KW", "+965");	// Kuwait
		hNameAndCode.put("KG", "+996");	// Kyrgyzstan
		hNameAndCode.put("LA", "+856");	// Laos
		hNameAndCode.put("LV", "+371");	// Latvia
		hNameAndCode.put("LB", "+961");	// Lebanon
		hNameAndCode.put("LS", "+266");	// Lesotho
		hNameAndCode.put("LR", "+231");	// Liberia
		hNameAndCode.put("LY", "+218");	// Libyan Arab Jamahiriya
		hNameAndCode.put("LI", "+423");	// Liechtenstein
		hNameAndCode.put("LT", "+370");	// Lithuania
		hNameAndCode.put("LU", "+352");	// Luxembourg
		hNameAndCode.put("MO", "+853");	// Macao
		hNameAndCode.put("MG", "+261");	// Madagascar
		hNameAndCode.put("MW", "+265");	// Malawi
		hNameAndCode.put("MY", "+60");	// Malaysia
		hNameAndCode.put("MV", "+960");	// Maldives
		hNameAndCode.put("ML", "+223");	// Mali, Republic of
		hNameAndCode.put("MT", "+356");	// Malta
		hNameAndCode.put("MU", "+230");	// Mauritius
		hNameAndCode.put("MX", "+52");	// Mexico
		hNameAndCode.put("MD", "+373");	// Moldova
		hNameAndCode.put("MC", "+377");	// Monaco
		hNameAndCode.put("MN", "+976");	// Mongolia
		hNameAndCode.put("MS", "+1664");	// Montserrat
		hNameAndCode.put("MA", "+212");	// Morocco
		hNameAndCode.put("MZ", "+258");	// Mozambique
		hNameAndCode.put("NA", "+264");	// Namibia
		hNameAndCode.put("NR", "+674");	// Nauru
		hNameAndCode.put("NP", "+977");	// Nepal
		hNameAndCode.put("NL", "+31");	// Netherlands
		hNameAndCode.put("NZ", "+64");	// New Zealand
		hNameAndCode.put("NI", "+505");	// Nicaragua
		hNameAndCode.put("NE", "+227");	// Niger
		hNameAndCode.put("NG", "+234");	// Nigeria
		hNameAndCode.put("KP", "+850");	// North Korea
		hNameAndCode.put("NO", "+47");	// Norway
		hNameAndCode.put("OM", "+968");	// Oman, Musqat and Oman
		hNameAndCode.put("PK", "+92");	// Pakistan
		hNameAndCode.put("PA", "+507");	// Panama
		hNameAndCode.put("PG", "+675");	// Papua New Guinea
		hNameAndCode.put("PY", "+595");	// Paraguay
		hNameAndCode.put("PE", "+51");	// Peru
		hNameAndCode.put("PH", "+63");	// Philippines
		hNameAndCode.put("PL", "+48");	// Poland
		hNameAndCode.put("PF", "+689");	// Polynesia
		hNameAndCode.put("PT", "+351");	// Portuguese Republic
		hNameAndCode.put("PR", "+1787");	// Puerto Rico
		hNameAndCode.put("QA", "+974");	// Qatar
		hNameAndCode.put("RO", "+40");	// Romania
		hNameAndCode.put("RU", "+7");	// Russian Federation
		hNameAndCode.put("LC", "+1758");
		hNameAndCode.put("VC", "+1784");	// Saint Vincent and the Grenadines
		hNameAndCode.put("SM", "+378");	// San Marino
		hNameAndCode.put("ST", "+239");	// Sao Tome and Principe
		hNameAndCode.put("SA", "+966");	// Saudi Arabia
		hNameAndCode.put("SN", "+221");	// Senegal
		hNameAndCode.put("SC", "+248");	// Seychelles
		hNameAndCode.put("SL", "+232");	// Sierra Leone
		hNameAndCode.put("SG", "+65");	// Singapore
		hNameAndCode.put("SK", "+421");	// Slovak Republic
		hNameAndCode.put("SI", "+386");	// Slovenia
		hNameAndCode.put("SB", "+677");	// Solomon Islands
		hNameAndCode.put("SO", "+252");	// Somalia
		hNameAndCode.put("ZA", "+27");	// South Africa
		hNameAndCode.put("ES", "+34");	// Spain
		hNameAndCode.put("LK", "+94");	// Sri Lanka
		hNameAndCode.put("LC", "+1758");	// St. Lucia
		hNameAndCode.put("SD", "+249");	// Sudan
		hNameAndCode.put("SR", "+597");	// Suriname
		hNameAndCode.put("SZ", "+268");	// Swaziland
		hNameAndCode.put("SE", "+46");	// Sweden
		hNameAndCode.put("CH", "+41");	// Switzerland
		hNameAndCode.put("SY", "+963");	// Syrian Arab Republic
		hNameAndCode.put("TW", "+886");
		hNameAndCode.put("TJ", "+992");	// Tajikistan
		hNameAndCode.put("TZ", "+255");	// Tanzania
		hNameAndCode.put("TH", "+66");	// Thailand
		hNameAndCode.put("TG", "+228");	// Togolese Republic
		hNameAndCode.put("TO", "+676");	// Tonga
		hNameAndCode.put("TN", "+216");	// Tunisia
		hNameAndCode.put("TR", "+90");	// Turkey
		hNameAndCode.put("TM", "+993");	// Turkmenistan
		hNameAndCode.put("UG", "+256");	// Uganda
		hNameAndCode.put("UA", "+380");	// Ukraine
		hNameAndCode.put("AE", "+971");	// United Arab Emirates
		hNameAndCode.put("GB", "+44");	// United Kingdom
		hNameAndCode.put("US", "+1");	// United States
		hNameAndCode.put("UY", "+598");	// Uruguay
		hNameAndCode.put("VE", "+58");	// Venezuela (Bolivarian Republic of)
		hNameAndCode.put("VN", "+84");	// Vietnam
		hNameAndCode.put("YE", "+967");	// Yemen Arab Republic
		hNameAndCode.put("YU", "+381");	// Yugoslavia
		hNameAndCode.put("ZW", "+263");	// Zimbabwe
		hNameAndCode.put("ZR", "+243");	// Zaire (Congo?)
		hNameAndCode.put("ZM", "+260");	// Zambia
	}

	/**
	 * Only acts when the configured IntUrlFmt is "0" and the current user has a country code other
	 * than empty or the text "null". Example with code "+86": "00441234" becomes "+441234", "0139"
	 * becomes "+86139", "139" becomes "+86139". Numbers already starting with "+" pass through;
	 * null becomes "".
	 */
	public static String addCountryCodeToNumber(String n) {
		if (n == null) {
			n = "";
			return n;
		}
		String nMSISDN = n;
		if ("0".equals(getIntUriFormat())){
			SciLoginUserInfo userInfo = SciCfg.getCurUserInfo();
			if (userInfo != null && !n.startsWith("+")
					&& !TextUtils.equals(userInfo.countryCode, "null")
					&& !TextUtils.isEmpty(userInfo.countryCode)) {
				if (n.startsWith("00")) {
					nMSISDN = "+"+n.substring("00".length());
				} else if (n.startsWith("0")) {
					nMSISDN = userInfo.countryCode + n.substring(1, n.length());
				} else {
					nMSISDN = userInfo.countryCode + n;
				}
			}
		}
		return nMSISDN;
	}
	
	public static boolean addNumberPrefixOp() {
		// Both the SupportVoLTE setting being "1" and the runtime switch are required.
		return ("1".equals(getSupportVoLTE()) && mobilePhonePrefixAdjustSwitch);
	}

	
	/**
	 * Rewrites a number into "+<country><rest>" and inserts the mobile prefix when the rest
	 * matches a configured segment at the configured length.
	 */
	public static String addmNumberPrefixToNumber(String n) {
		String nMSISDN = n;
		String nPrefix = ctyCode;
		if (ctyCode == null || n == null || n.equals("") || !addNumberPrefixOp())
			return nMSISDN;
		if (ctyCode.startsWith("+")) {
			nPrefix = ctyCode.substring((("+").length()));
		}
		// Order matters: the full code with "+" is tried before the bare digits, and "00"+code
		// before plain "00", and "0"+code before plain "0", so the longer form is stripped whole.
		// Example with code "86": "008613812345678" loses "0086", not just "00".
		if (n.startsWith(ctyCode)) {
			nMSISDN = n.substring(ctyCode.length());
		} else if (n.startsWith(nPrefix)) {
			nMSISDN = n.substring(nPrefix.length());
		} else if (n.startsWith(iDDtelAcCode+nPrefix)) {
			nMSISDN = n.substring((iDDtelAcCode+nPrefix).length());
		} else if (n.startsWith(iDDtelAcCode)){
			return "+" + n.substring(iDDtelAcCode.length());
		} else if (n.startsWith(dDDtelAcCode+nPrefix)) {
			nMSISDN = n.substring((dDDtelAcCode+nPrefix).length());
		} else if (n.startsWith(dDDtelAcCode)) {
			nMSISDN = n.substring(dDDtelAcCode.length());
		} else if (n.startsWith("+" + nPrefix)) {
			nMSISDN = n.substring(("+" + nPrefix).length());
		} else if (n.startsWith("+")) {
			return nMSISDN;
		}
		// number without the mobile prefix, used only for the segment match
		String nNumber = nMSISDN;
		// Example with code "86", prefix "12", length 11 and segment "138": "1213812345678" strips
		// to "13812345678", matches, and yields "+861213812345678".
		if (nMSISDN.startsWith(mNumPrefix)) {
			nNumber = nMSISDN.substring(mNumPrefix.length());
		}
		if (nNumber.length() == mMumLen) {
			for (int i = 0; i < mMumSegTableCnt; i++) {
				if (nNumber.startsWith(aNumSegTable[i])) {
					nMSISDN = "+" + nPrefix + mNumPrefix + nNumber;
					return nMSISDN;
				}
			}
		}
		// No segment match: the country code is added without the mobile prefix.
		nMSISDN = "+" + nPrefix + nMSISDN;
		return nMSISDN;
	}
	/**
	 * 获取国家代码
	 *
	 */
	public static String getCountryCodeByISOName(Context context) {
		// The manager is cached from the first context passed in and reused afterwards.
		if(telephonyManager == null)
		{
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		String simCountryIso = telephonyManager.getSimCountryIso();
		// Unknown or missing SIM country gives "" rather than null.
		String code = hNameAndCode.get(simCountryIso.toUpperCase());// 获取国家代码
		LogApi.d("CountryCodeUtil","simCountryIso = " + simCountryIso +" code = " + code);
		if (TextUtils.isEmpty(code)){
			return "";
		}
		return code;
	}

	protected static String getIntUriFormat() {
		String intUrlFmt = SciCfg.getDmParam("./3GPP_IMS/RCS/IntUrlFmt");
		return intUrlFmt;
	}

	public static String getSupportVoLTE() {
		String supportvolte = SciCfg.getDmParam("./HuaweiExt/Common/SupportVoLTE");
		return supportvolte;
	}

	/**
	 * the interface to set the offset number of prefix of calling number
	 * for mobile phone number ,and do not add prefix to other numbers.
	 * CountryCode: a string of country calling code #,i.e. 86,notice ONLY for digit.
	 * mMumberPrefix: a string of the prefix number #ONLY for digit.
	 * mMumberLen: the length of phone number.
	 * aMumSgmTable: the whole mobile phone number segment table. only the first
	 * 			     MAX_MOBILE_NUMBER_SEGMENT_TABLE segments are used.
	 *
	 * return 0 if success,otherwise return 1.
	 *
	 */
	public static int setAddNumberPrefixParam(String CountryCode,
									   				String mMumberPrefix,
									   				int mMumberLen,
									   				String aMumSgmTable[]) {

		int nRet = 0;
		LogApi.d("setAddNumberPrefixParam", ":CountryCode = "+CountryCode+", mMumberPrefix = "+mMumberPrefix+", mMumberLen = "+mMumberLen);
		// Rejecting input leaves all earlier settings untouched and returns 1.
		if (CountryCode == null || CountryCode.equals("")
				|| mMumberPrefix == null || mMumberPrefix.equals("")
				|| mMumberLen == 0
				|| aMumSgmTable == null) {
			nRet = 1;
		} else {
			int redceCount = 0;
			// At most MAX_MOBILE_NUMBER_SEGMENT_TABLE entries are read; null or empty entries are
			// skipped and the rest packed to the front, so the array may end in unused nulls and
			// mMumSegTableCnt counts only filled slots.
			if (aMumSgmTable.length < MAX_MOBILE_NUMBER_SEGMENT_TABLE) {
				redceCount = aMumSgmTable.length;
			} else {
				redceCount = MAX_MOBILE_NUMBER_SEGMENT_TABLE;
			}

			// The segment table is replaced before the other fields are assigned; readers on other
			// threads may briefly see the new table with old values.
			aNumSegTable = new String[redceCount];
			int i = 0;
			int validMNS = 0;
			while (i < redceCount) {
				if (aMumSgmTable[i] == null || aMumSgmTable[i].equals("")) {
					i++;
					continue;
				}
				aNumSegTable[validMNS] = aMumSgmTable[i];
				LogApi.d("setAddNumberPrefixParam", "aNumSegTable "+validMNS+" = "+aNumSegTable[validMNS]);
				validMNS++;
				i++;
			}

			ctyCode = CountryCode;
			mNumPrefix = mMumberPrefix;
			mMumLen = mMumberLen;
			mMumSegTableCnt = validMNS;
		}

		return nRet;
	}

	/**
	 *Switch to add mobile phone number prefix
	 */
	public static int setAddNumberPrefixSwitch(boolean bSwitch) {
		int nRet = 0;

		LogApi.d("setAddNumberPrefixSwitch", "bSwitch = "+bSwitch);
		mobilePhonePrefixAdjustSwitch = bSwitch;
		// Always returns 1, unlike setAddNumberPrefixParam where 1 means failure.
		nRet = 1;

		return nRet;
	}
}
