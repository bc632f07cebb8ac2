/*
 * Shows a descriptive text page in a tab, made of a title bar and collapsible sections whose text
 * comes from the hard-coded contents array. The view fields are injected from the annotated
 * layout, and init then calls setAttribute. setAttribute pairs four key TextViews with four
 * content views by index, hides every section and fills the texts. Each key tap goes through the
 * shared click listener to showOrHide. showOrHide uses selectedView to decide whether to collapse
 * the other sections, then toggles the tapped section and swaps its arrow icon.
 */
package com.torrovel.activitys.main.fragments.navtab2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allavex.BaseFragment;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.ui.buttom.ButtonRectangle;

@ContentView(R.layout.fragment_message)
public class MessageFragment extends BaseFragment {
	
	@ViewInject(R.id.title_bar)
	View bar;
	@ViewInject(R.id.title_back)
	ButtonRectangle titleback;
	@ViewInject(R.id.title_outher)
	ButtonRectangle title_outher;
	@ViewInject(R.id.title_text)
	TextView title_text;

	@ViewInject(R.id.message_content1)
	TextView message_content1;
	
	@ViewInject(R.id.message_zy1layout0)
	LinearLayout message_zy1layout0;
	@ViewInject(R.id.message_zy1layout1)
	LinearLayout message_zy1layout1;
	@ViewInject(R.id.message_zy1layout2)
	LinearLayout message_zy1layout2;
	
	@ViewInject(R.id.message_content2)
	TextView message_content2;
	@ViewInject(R.id.message_zy1)
	TextView message_zy1;//现代汽车专业群
	@ViewInject(R.id.message_zy2)
	TextView message_zy2;//旅游烹饪专业群
	@ViewInject(R.id.message_zy3)
	TextView message_zy3;//创意设计专业群
	
	@ViewInject(R.id.message_key1)
	TextView message_key1;//学校简介折叠关键字
	@ViewInject(R.id.message_key2)
	TextView message_key2;
	@ViewInject(R.id.message_key3)
	TextView message_key3;//现代汽车专业群关键词
	@ViewInject(R.id.message_key4)
	TextView message_key4;//旅游烹饪专业群关键词
	@ViewInject(R.id.message_key5)
	TextView message_key5;//创意设计专业群关键词
	
	private boolean fadeHeader = true;
	/**
	 * Entries 0 and 1 are plain text laid out with newlines and full-width spaces. Entries 2 to 4
	 * are HTML markup that setAttribute renders through Html.fromHtml, so their tags and br breaks
	 * only take effect there.
	 */
	String[] contents=new String[]{
			
			"　　示例学校由原本溪职校、新安职校、宁武职校、风光职校、扬州中学、区职工中专、区成人中等学校等七所学校合并而成。2000年5月被国家教委认定为国家级重点职校。学校先后加入上海市旅游职业教育集团、上海市商贸职业教育集团、上海市电子信息职业教育集团。同时，学校还是第八十三国家职业技能鉴定所。\n"
			+"　　学校占地面积92亩，建筑面积5.4万平方米，拥有现代化的教育教学设施设备和信息化网络系统，配备了与企业同步的汽车钣金、数控、中餐烹饪、计算机应用、学前教育、电子钢琴、美术设计室等实训场室62个。\n"
			+"　　学校设有艺术、商贸旅游和机电三大类专业群，下设中餐烹饪与营养膳食和汽车车身修复和动漫游戏等15个专业，另设综合高中。截至2013年9月，学校现有教学班56个，学生1585名；教职工160名，其中教师125名，中高级教师占比86.4%。\n"
			+"　　在全校师生的共同努力下，学校以德育为首位，以教学为中心，以后勤为保障，严格执行管理规范，强化管理绩效，稳步提升学校的管理能力和管理水平，着力打造学校特色和品牌。学校毕业生素质好、技能强，深受企业欢迎，近年来学生就业率一直稳定在96%以上。\n"
			+"　　近年来学校先后获得“全国学校艺术教育先进单位”、“上海市文明单位”、“上海市依法治校示范校”、“上海市中小学行为规范示范学校”、“上海市艺术教育特色学校”等荣誉称号。在2012年全国中等职业学校优秀网站评选活动中，学校网站荣获“百佳网站”称号。\n"
			+"\n示例学校有两个校区:\n　　(总校区)东校区地址：示例路1号\n　　邮编：100001\n　　交通：轨交M8线、公交6、8、90、103、115、70、80、14、713、220、538、842、975、522、713、723、716、大桥三线、大桥四线\n　　电话：55550001（总机）\n\n　　西校区地址：示例村2号\n　　邮编：100002\n　　交通：轨交M8线、公交28、139、137、61、942、538、537、813、817、854、870\n　　电话：55550002（总机）",
			
			"示例学校有两个校区:\n　　(总校区)东校区地址：示例路1号\n　　邮编：100001\n　　交通：轨交M8线、公交6、8、90、103、115、70、80、14、713、220、538、842、975、522、713、723、716、大桥三线、大桥四线\n　　电话：55550001（总机）\n\n　　西校区地址：示例村2号\n　　邮编：100002\n　　交通：轨交M8线、公交28、139、137、61、942、538、537、813、817、854、870\n　　电话：55550002（总机）",
			"<html><body>"
	+"<font size='+3'><b><center>现代汽车专业群</center></b></font><br/><br/>"
	+"●现代汽车专业群包括“汽车车身修复”专业、“汽车运用与维修”专业、“汽车整车与配件营销”专业，是学校重点建设专业。"+"<br/><br/>"
	+"●学校是世界技能大赛汽车车身修理项目中国集训基地，拥有全国一流的汽车车身修复教学设施设备。"+"<br/><br/>"
	+"●汽车车身修复专业的学生代表中国，参加在德国莱比锡举办的第42届世界技能大赛车身修理项目比赛，获得第六名的好成绩。"+"<br/><br/>"
	+"●学校与国际车身修复顶级品牌企业瑞典卡尔拉得公司建立了深度的校企合作关系，共同建立了“卡尔拉得上海杨浦培训中心”和“校企合作教学工厂”。"+"<br/><br/>"
	+"●学校与上海汽车集团股份有限公司（上汽集团）建立了校企合作关系，上汽集团把我校作为集团车身修复项目的培训与大赛训练的基地。"+"<br/><br/>"
	+"●毕业生素质好、技能强，深受企业欢迎，近年来学生就业率一直稳定在96％以上。"+"<br/><br/>"
	+"●2014年起，学校在应届初中毕业生中挑选品学兼优学生组成“卡尔拉得”冠名班，定向培养具备车身整形、修复能力等方面的技能型专业人才，并取得人力资源和社会保障局的汽车维修钣金工（中级）职业资格证书。"+"<br/>"
	+"</body><html>",

			"<h2><b><center>旅游烹饪专业群</center></b></h2><br/><br/>"
+"●旅游烹饪专业群包括“中餐烹饪与营养膳食”专业、“高星级饭店运用与管理”专业、“旅游服务与管理”专业。"+"<br/><br/>"
+"●中餐烹饪与营养膳食专业是学校重点建设专业，享受国家专业奖励，为免费专业（学费书簿费全免）。"+"<br/><br/>"
+"●学校建有实训功能齐全的烹饪实训中心。该中心配备了一流的设施设备，面积达2400平方米，内设中式烹调实训室、西式烹调实训室、中式面点实训室、西式面点实训室、冷盘实训室和示教室等，可以至少同时容纳120名学生进行操作训练。"+"<br/><br/>"
+"●学生在全国、上海市职业技能大赛中屡获佳绩。"+"<br/><br/>"
+"●高星级饭店运用与管理专业与多家高星级酒店及高端餐饮企业建立了良好的合作关系，多位著名烹饪大师成为学校兼职教师。"+"<br/><br/>"
+"●该专业享受国家专业奖励，为免费专业（学费书簿费全免）。"+"<br/><br/>"
+"●学校建有实训功能齐全、配备了一流设施设备的实训中心。"+"<br/><br/>"
+"●本专业与多家高星级酒店及高端餐饮企业建立了良好的合作关系。"+"<br/><br/>"
+"●学生在上海市职业技能大赛中屡获佳绩。"+"<br/><br/>"
+"●旅游服务与管理专业为上海东方明珠广播电视塔有限公司定向培养具有旅游管理和酒店管理方面的技能型专业人才，学生毕业后主要就业岗位有：景点接待礼仪、讲解、引导员\\主题餐厅礼仪迎宾、首席服务员\\旅游纪念品导购员\\游船服务接待员等。"+"<br/><br/>"
+"●学校建有实训功能齐全、设施设备一流的实训中心。"+"<br/><br/>"
+"●旅游服务与管理专业为上海东方明珠广播电视塔有限公司定向培养具备具有旅游管理和酒店管理方面的技能型专业人才，成绩合格的学生同时取得上海市人力资源和社会保障局、上海旅游局等部门颁发的相关职业资格证书。"+"<br/><br/>"
+"●学校毕业生素质好、技能强，深受企业欢迎，近年来学生就业率一直稳定在96％以上。"+"<br/>",

			"<h3><b><center>创意设计专业群</center></b></h3><br/>"
	+"创意设计专业群●创意设计专业群包括“动漫游戏”专业、“美术设计与制作”专业、“计算机应用”专业。"+"<br/><br/>"
	+"●动漫游戏专业是学校重点建设专业。动漫游戏专业是新兴且极具特色的专业。学生在专业技术的学习中获得磨练与飞跃，专业技能与职业素质共同提升，在国家级、市级等各项比赛中硕果累累。学生们在美学艺术的领域中成长与脱变。"+"<br/><br/>"
	+"●美术设计与制作专业致力于培养具备美术设计创作能力艺术作品、鉴赏能力、且基本功扎实的人才。为各大高等院校美术专业培养优秀的生力军。"+"<br/><br/>"
	+"●计算机应用专业主要培养具有文字处理、报表处理、数据管理、多媒体制作、因特网应用、局域网组建和管理、系统基本维护能力的复合型中级应用人才。"+"<br/><br/>"
	+"●学校建有实训条件一流的“上海市艺术开放实训中心”。中心内设有动画线描室、动画背景室、电脑绘制设计室、苹果机房、PC机房、多媒体教室及画室。所有实训室都按照高水平艺术人才培养的需求配备了先进齐全的实训设备，使学生享受到最优质的教学资源。学生可以在实训中心中进行全方位的技能训练，为今后走上工作岗位奠定扎实的基础。"+"<br/><br/>"
	+"●学校建有设施设备先进的计算机应用专业教学设施设备。"+"<br/><br/>"
	+"●本专业与多家知名企业建立了良好的合作关系。"+"<br/><br/>"
	+"●学校毕业生素质好、技能强，深受企业欢迎，近年来学生就业率一直稳定在96％以上。"+"<br/>"

		  };
	/**
	 * Parallel arrays built in setAttribute. Index i of keyViews folds the section at index i of
	 * contentViews, and both stay null until init has run.
	 */
	View[] contentViews=null;
	TextView[] keyViews=null;
	
	/**
	 * Returns a new fragment whose arguments are an empty Bundle, so the fragment reads no
	 * parameters from it.
	 */
	public static final Fragment getInstan(){
		MessageFragment frag=new MessageFragment();
		Bundle bundle=new Bundle();
		frag.setArguments(bundle);
		return frag;
	}
	
	/**
	 * Returns an empty array, so no permission names are supplied.
	 */
	@Override
	public String[] getPermissions() {
		return new String[] {};
	}
	
	@Override
	public void init() {
		setAttribute();
	}
	

	/**
	 * Needs the injected views to be non-null, which is why it runs from init rather than at
	 * construction.
	 */
	protected void setAttribute() {
		title_text.setText(this.getResources().getString(R.string.main_navTab2));
		titleback.setVisibility(View.GONE);
		title_outher.setVisibility(View.GONE);
		
		setStatusBar(bar);
		
		// The pairing is by position: message_key1 with message_content1, then message_key3,
		// message_key4 and message_key5 with the three message_zy1layout views.
		contentViews=new View[]{message_content1,message_zy1layout0,message_zy1layout1,message_zy1layout2};
		keyViews=new TextView[]{message_key1,message_key3,message_key4,message_key5};
		// each key view carries the id of the section it folds/unfolds
		for (int i = 0; i < keyViews.length; i++) {
			// The tag stores the section's view id, and showOrHide later parses it back with
			// Integer.valueOf. Every section starts GONE, so the page opens fully collapsed.
			keyViews[i].setTag(contentViews[i].getId());
			contentViews[i].setVisibility(View.GONE);
			keyViews[i].setOnClickListener(click);
		}
		
		
		// Both plain entries are set as text without HTML parsing, so their newline characters
		// become the line breaks.
		message_content1.setText(contents[0]);
		message_content2.setText(contents[1]);
		message_zy1.setText(Html.fromHtml(contents[2]));
		message_zy2.setText(Html.fromHtml(contents[3]));
		message_zy3.setText(Html.fromHtml(contents[4]));
	}
	/**
	 * A single listener shared by all four keys; the clicked view itself tells showOrHide which
	 * section to act on.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showOrHide(v);
		}
	};
	/**
	 * Remembers the last tapped key so that tapping the same key again toggles only its own
	 * section instead of first collapsing all of them.
	 */
	private View selectedView=null;
	
	private void showOrHide(View v){
		// tapping a different key collapses every section first
		for (int i = 0; i < contentViews.length; i++) {
			// The condition does not depend on i, so either every section is collapsed and every
			// key gets the down icon, or none is touched. For example, with key1 open, tapping
			// key3 hides all four sections and resets all four icons before key3's section is
			// shown.
			if (v!=selectedView) {
				Drawable dra = getResources().getDrawable(R.mipmap.messagetitle_botton);
				contentViews[i].setVisibility(View.GONE);
				keyViews[i].setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);
			}
		}
		selectedView=v;
		try {
			// The tag holds the id set in setAttribute, which is looked up through the activity's
			// view hierarchy.
			int id=Integer.valueOf(v.getTag().toString());
			if(v instanceof TextView){
				View con=(View)getActivity().findViewById(id);
				// Because a different key has just collapsed every section, its target is always
				// GONE at this point and opens. Only a repeated tap on the same key can reach the
				// else branch and close the section.
				if(con.getVisibility()==View.GONE){
					Drawable dra = getResources().getDrawable(R.mipmap.messagetitle_top);
					dra.setBounds(20, 20, dra.getMinimumWidth(),
							dra.getMinimumHeight());
					((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);
					con.setVisibility(View.VISIBLE);
				}else {
					Drawable dra = getResources().getDrawable(R.mipmap.messagetitle_botton);
					dra.setBounds(20, 20, dra.getMinimumWidth(),
							dra.getMinimumHeight());
					((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);
					con.setVisibility(View.GONE);
				}
			}
			((ScrollView)(getActivity().findViewById(R.id.message_scroll))).scrollTo(0, 0);
		} catch (Exception e) {}
	}
}
