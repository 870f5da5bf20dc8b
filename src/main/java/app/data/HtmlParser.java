package app.data;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers that strip or normalise HTML markup by plain replace and regex. Every method
 * returns a new string and keeps no state.
 */
public class HtmlParser {
	// 去掉空格，全角数字转半角数字
	public String converDigitToSingle(String str) {
		str = str.replace(" ", "");
		str = str.replace("０", "0");
		str = str.replace("１", "1");
		str = str.replace("２", "2");
		str = str.replace("３", "3");
		str = str.replace("４", "4");
		str = str.replace("５", "5");
		str = str.replace("６", "6");
		str = str.replace("７", "7");
		str = str.replace("８", "8");
		str = str.replace("９", "9");
		return str;
	}

	/**
	 * 查找 字符串中 两个标签之间的内容 ，只取第一次出现
	 */
	public String getSingleStringBetweenTag(String str, String tagFrom, String tagTo) {
		String temp = "";
		// Returns "" when either tag is missing. The end tag is searched only after the start tag,
		// so "<td>12</td>" with "<td>", "</td>" gives "12".
		int pos1 = str.indexOf(tagFrom);
		if (pos1 > -1) {
			pos1 += tagFrom.length();
			int pos2 = str.indexOf(tagTo, pos1);
			if (pos2 > 0) {
				temp = str.substring(pos1, pos2);
			}
		}
		return temp;
	}

    //去掉换行 TAB 以及标签上的属性
	public String deleteHtmlTag(String str) {
		str = str.replace("\n", ""); // 去掉 换行符
		str = str.replace("\t", "");
		str = str.replace("\r", "");
		str = str.replace("<br>", " ");
		str = str.replace("<br/>", " ");
		// The tr regex below is case-sensitive, so uppercase row tags are lowered first to have
		// their attributes stripped too.
		str = str.replace("</TR>", "</tr>"); // 把大写的 </TR> 改成小写
		str = str.replace("<TR", "<tr"); // 把大写的 <TR 改成小写
		str = str.replace("&nbsp;", "");

		Pattern p2 = null;
		Matcher m2 = null;
		// 去掉 标签上的属性，fist 是 <td > 后边都有个空格，second trim() 函数删除头尾的空格
		String regEx2 = "<td[^>]+.>";
		p2 = Pattern.compile(regEx2); // 第一个 匹配
		m2 = p2.matcher(str);
		str = m2.replaceAll("<td>").trim(); // 把 标签 上的属性都去掉

		// 去掉 span 开始标签
		regEx2 = "<span[^>]+.>";
		p2 = Pattern.compile(regEx2);
		m2 = p2.matcher(str);
		str = m2.replaceAll("").trim();

		// 去掉 HTML 注释
		regEx2 = "<!--[^>]+.>";
		p2 = Pattern.compile(regEx2);
		m2 = p2.matcher(str);
		str = m2.replaceAll("").trim();

		// 去掉 标签上的属性
		regEx2 = "<tr[^>]+.>";
		p2 = Pattern.compile(regEx2);
		m2 = p2.matcher(str);
		str = m2.replaceAll("<tr>").trim(); // 把 标签 上的属性都去掉
		// Opening spans are dropped but closing ones become a space, so the text of adjacent spans
		// stays apart.
		str = str.replace("</span>", " ");
		return str;

	}

	/**
	 * 查找 字符串中 两个标签之间的内容 ，把每次匹配到的 <td>内容</td> 中的内容存储到 list 里
	 */
	public List extractAllStringBetweenTag(String str, String tagFrom, String tagTo) {
		int pos1 = 0;
		int pos2 = 0;
		List list = new ArrayList();
		// After a match, j jumps to the end tag and the loop's j++ moves one past it. Scanning
		// stops at the first start or end tag that is missing. For example, "<td>a</td><td>b</td>"
		// gives ["a","b"].
		for (int j = 0; j < str.length(); j++) {
			pos1 = str.indexOf(tagFrom, j); // 从 第 j 个开始 查找 < td>abc</td> 首先
			if (pos1 > -1) {
				pos1 += tagFrom.length(); // 得到 abc 起始位置
				pos2 = str.indexOf(tagTo, pos1);
				if (pos2 > 0) {
					String temp = str.substring(pos1, pos2);
					list.add(temp);
					j = pos2; // 继续从结束标签的位置开始查找
				} else {
					break; // 没有找到结束标签，就不再查找
				}

			} else {
				break; // 没有找到开始标签，就不再查找
			}
		}
		return list;
	}

	/**
	 * 去标签 ，取无标签数据 根据标签是否有属性 来修改 比如 有些是 <td> xxx </td> 另一些是 <td a1="b1"
	 * a2="b2"> sss </td>
	 */
	public String getValueFromTag(String str) {
		// All spaces go first, so "<td class=x>" becomes "<tdclass=x>", which the later regexes
		// still match. The only spaces left in the result come from "<br>".
		str = str.replace(" ", "");
		str = str.replace("\n", "");
		str = str.replace("\t", "");
		str = str.replace("\r", "");
		str = str.replace("<br>", " ");
		str = str.replace("&nbsp;", "");

		String regEx2 = "<tr[^>]+.>";
		Pattern p2 = Pattern.compile(regEx2); // 第一个 匹配
		Matcher m2 = p2.matcher(str);
		str = m2.replaceAll("<tr>").trim(); // 把 标签 上的属性都去掉

		// Removes bold text together with its tags, not only the tags.
		regEx2 = "<b>[^>]+.</b>";
		p2 = Pattern.compile(regEx2);
		m2 = p2.matcher(str);
		str = m2.replaceAll("").trim(); // 去掉 加粗的内容

		regEx2 = "<div[^>]+.>";
		p2 = Pattern.compile(regEx2);
		m2 = p2.matcher(str);
		str = m2.replaceAll("").trim(); // 去掉 div 开始标签

		regEx2 = "<td[^>]+.>";
		p2 = Pattern.compile(regEx2);
		m2 = p2.matcher(str);
		str = m2.replaceAll("").trim(); // 去掉 带属性的 td 开始标签

		regEx2 = "<span[^>]+.>";
		p2 = Pattern.compile(regEx2);
		m2 = p2.matcher(str);
		str = m2.replaceAll("").trim(); // 去掉 span 开始标签

		// Closing </td> and </tr> tags and bare <tr> tags are kept.
		String startTag = "<td>"; // 数据 的起始标签

		str = str.replace(startTag, "");
		str = str.replace("<th>", "");

		str = str.replace("</div>", "");

		str = str.replace("</span>", "");
		return str;

	}

	/**
	 * 去超链接标签 a
	 */
	public String deleteALink(String str) {
		str = str.replace("\n", ""); // 去掉 换行符
		str = str.replace("\t", "");
		str = str.replace("\r", "");

		str = str.replace("</span>", ""); // 去掉 </span>

		str = str.replace("&nbsp;", "");

		str = str.replace("</a>", ""); // 去掉 </a>

		Pattern p2 = null;
		Matcher m2 = null;
		// 去掉 标签上的属性，fist 是 <td > 后边都有个空格，second trim() 函数删除头尾的空格
		String regEx2 = "<td[^>]+.>";
		p2 = Pattern.compile(regEx2); // 第一个 匹配
		m2 = p2.matcher(str);
		str = m2.replaceAll("<td>").trim(); // 把 标签 上的属性都去掉

		// 去掉 超链接 开始标签
		regEx2 = "<a[^>]+.>";
		p2 = Pattern.compile(regEx2);
		m2 = p2.matcher(str);
		str = m2.replaceAll("").trim();

		return str;

	}

	

	/**
	 * deleteFontTag 去掉标签 字体字体 <font
	 */
	public String deleteFontTag(String str) {
		// Spaces are removed before the tag regexes, as in getValueFromTag.
		str = str.replace(" ", "");
		str = str.replace("\n", ""); // 去掉 换行符
		str = str.replace("\t", "");
		str = str.replace("\r", ""); // 去掉 换行符

		// 删除 </font> 标签
		str = str.replace("</font>", "");
		str = str.replace("<br>", " ");
		str = str.replace("<br/>", " ");
		str = str.replace("<BR/>", " ");
		str = str.replace("&nbsp;", "");
		str = str.replace("&mdash;", "-");

		// 去掉 标签上的属性，fist 是 <td > 后边都有个空格，second trim() 函数删除头尾的空格
		Pattern p2 = null;
		Matcher m2 = null;
		String regEx2 = "<td[^>]+.>";
		p2 = Pattern.compile(regEx2); // 第一个 匹配
		m2 = p2.matcher(str);
		str = m2.replaceAll("<td>").trim(); // 把 标签 上的属性都去掉

		regEx2 = "<font[^>]+.>";
		p2 = Pattern.compile(regEx2);
		m2 = p2.matcher(str);
		str = m2.replaceAll("").trim();

		// 去掉 标签上的属性
		regEx2 = "<tr[^>]+.>";
		p2 = Pattern.compile(regEx2);
		m2 = p2.matcher(str);
		str = m2.replaceAll("<tr>").trim();

		regEx2 = "<span[^>]+.>";
		p2 = Pattern.compile(regEx2);
		m2 = p2.matcher(str);
		str = m2.replaceAll("").trim();
		str = str.replace("</span>", "");
		return str;
	}

	/**
	 * 规整化 表格对应的 代码 ，<td XXXX> <tr a='xx'
	 */

	public String normalTable(String str) {
		str = str.replace("\n", ""); // 去掉 换行符
		str = str.replace("\t", "");
		str = str.replace("\r", "");
		str = str.replace("</span>", "");
		str = str.replace("&nbsp;", "");

		// 去掉 标签上的属性
		String regEx2 = "<tr[^>]+.>";
		Pattern p2 = Pattern.compile(regEx2); // 第一个 匹配
		Matcher m2 = p2.matcher(str);
		str = m2.replaceAll("<tr>").trim();

		// 去掉 标签上的属性，fist 是 <td > 后边都有个空格，second trim() 函数删除头尾的空格
		regEx2 = "<td[^>]+.>";
		p2 = Pattern.compile(regEx2);
		m2 = p2.matcher(str);
		str = m2.replaceAll("<td>").trim(); // 把 标签 上的属性都去掉

		return str;
	}

	public String replaceLineBreak(String str) {
		str = str.replace("\n", ""); // 去掉 换行符
		str = str.replace("\t", "");
		str = str.replace("\r", "");
		str = str.replace("&nbsp;", "");

		str = str.replace("<!---->", "");

		return str;
	}

	/**
	 * 提取 开头的 数字
	 */
	public String getLeadingNumber(String str) {

		str = str.trim();

		String numStr = "0123456789";
		StringBuilder res = new StringBuilder();
		// Digits are taken until the first non-digit, so "123abc" gives "123", "7" gives "7" and
		// "abc" gives "".
		if (str.length() > 0) {
			for (int i = 0; i < str.length(); i++) {
				String tem = str.substring(i, i + 1);
				if (numStr.indexOf(tem) > -1) {
					res.append(tem);
				} else {
					break;
				}
			}
		}

		return res.toString();
	}
}
