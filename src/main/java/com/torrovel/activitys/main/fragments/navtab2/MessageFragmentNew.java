/*
 * Shows a titled screen holding a stack of five cards, each tied to one position in the title
 * list. The init step hides both title buttons, sets the title, attaches an empty adapter to the
 * card stack, and 50 ms later hands the adapter the five titles. The static color, image and text
 * tables are aligned with the titles by card position (0 to 4). The two click handlers move the
 * stack one card back or forward.
 */
package com.torrovel.activitys.main.fragments.navtab2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.allavex.BaseApplication;
import com.allavex.BaseFragment;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab2.adapter.TestStackAdapter;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.torrovel.ui.cardstack.CardStackView;
import com.torrovel.ui.cardstack.UpDownAnimatorAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Every view injected below by id is looked up in this layout, so each of those ids must exist in
 * it.
 */
@ContentView(R.layout.fragment_message_new)
public class MessageFragmentNew extends BaseFragment implements  CardStackView.ItemExpendListener{
    /**
     * Created in init and set on the stack before any data is given to it.
     */
    TestStackAdapter mTestStackAdapter;

    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_bar)
    View bar;
    @ViewInject(R.id.title_text)
    TextView tit;
    @ViewInject(R.id.title_outher)
    ButtonRectangle rigOuth;
    /**
     * Receives the adapter, the expand listener, the animator and the previous/next calls.
     */
    @ViewInject(R.id.stackview_main) CardStackView stackview_main;

    /**
     * Attaches an empty Bundle, so the fragment has arguments even though no values are stored in
     * them.
     */
    public static final Fragment getInstan() {
        MessageFragmentNew fragment = new MessageFragmentNew();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * One color resource per card position. Positions 3 and 4 reuse the colors of positions 0 and
     * 1.
     */
    public static final int[] cardColors=new int[]{R.color.messageNew_title1,R.color.messageNew_title2, R.color.messageNew_title3, R.color.messageNew_title1, R.color.messageNew_title2};
    /**
     * The order of these five titles fixes the card positions 0 to 4 that index cardColors,
     * messageImgs and contents.
     */
    final String[] keys=new String[] {"学校概况","联系方式","现代汽车专业群","旅游烹饪专业群","创意设计专业群"};

    /**
     * The instance initializer of the anonymous HashMap subclass fills the map once, keyed by card
     * position. Only positions 2, 3 and 4 have images, so a lookup for 0 or 1 returns null.
     * Position 2 has one image and the others have three each.
     */
    public  static final Map<Integer,Integer[]> messageImgs=new HashMap<Integer,Integer[]>() {
        {
            put(2, new Integer[] {R.mipmap.zy1});
            put(3, new Integer[] {R.mipmap.zy2_1,R.mipmap.zy2_2,R.mipmap.zy2_3});
            put(4, new Integer[] {R.mipmap.zy3_1,R.mipmap.zy3_2,R.mipmap.zy3_3});
        }
    };
    /**
     * Body text per card position, five entries matching keys. Entries 0 and 1 are plain text that
     * uses newlines and full-width spaces for layout. Entries 2 to 4 contain HTML tags and only
     * render as intended when parsed as HTML.
     */
    public  static final String[] contents={
            "　　样板学苑由原本溪职校、新安职校、宁武职校、风光职校、扬州中学、区职工中专、区成人中等学校等七所学校合并而成。2000年5月被国家教委认定为国家级重点职校。学校先后加入上海市旅游职业教育集团、上海市商贸职业教育集团、上海市电子信息职业教育集团。同时，学校还是第八十三国家职业技能鉴定所。\n" +
                    "　　学校占地面积92亩，建筑面积5.4万平方米，拥有现代化的教育教学设施设备和信息化网络系统，配备了与企业同步的汽车钣金、数控、中餐烹饪、计算机应用、学前教育、电子钢琴、美术设计室等实训场室62个。\n" +
                    "　　学校设有艺术、商贸旅游和机电三大类专业群，下设中餐烹饪与营养膳食和汽车车身修复和动漫游戏等15个专业，另设综合高中。截至2013年9月，学校现有教学班56个，学生1585名；教职工160名，其中教师125名，中高级教师占比86.4%。\n" +
                    "　　在全校师生的共同努力下，学校以德育为首位，以教学为中心，以后勤为保障，严格执行管理规范，强化管理绩效，稳步提升学校的管理能力和管理水平，着力打造学校特色和品牌。学校毕业生素质好、技能强，深受企业欢迎，近年来学生就业率一直稳定在96%以上。\n" +
                    "　　近年来学校先后获得“全国学校艺术教育先进单位”、“上海市文明单位”、“上海市依法治校示范校”、“上海市中小学行为规范示范学校”、“上海市艺术教育特色学校”等荣誉称号。在2012年全国中等职业学校优秀网站评选活动中，学校网站荣获“百佳网站”称号。\n" +
                    "\n" +
                    "样板学苑有两个校区:\n" +
                    "　　(总校区)甲校区地址：示例路1号\n" +
                    "　　邮编：000001\n" +
                    "　　交通：轨交M8线、公交6、8、90、103、115、70、80、14、713、220、538、842、975、522、713、723、716、大桥三线、大桥四线\n" +
                    "　　电话：00000001（总机）\n" +
                    "\n" +
                    "　　乙校区地址：示例村2号\n" +
                    "　　邮编：000002\n" +
                    "　　交通：轨交M8线、公交28、139、137、61、942、538、537、813、817、854、870\n" +
                    "　　电话：00000002（总机）","样板学苑有两个校区:\n" +
                    "　　(总校区)甲校区地址：示例路1号\n" +
                    "　　邮编：000001\n" +
                    "　　交通：轨交M8线、公交6、8、90、103、115、70、80、14、713、220、538、842、975、522、713、723、716、大桥三线、大桥四线\n" +
                    "　　电话：00000001（总机）\n" +
                    "\n" +
                    "　　乙校区地址：示例村2号\n" +
                    "　　邮编：000002\n" +
                    "　　交通：轨交M8线、公交28、139、137、61、942、538、537、813、817、854、870\n" +
                    "　　电话：00000002（总机）","<html><body><font size='+3'><b><center>现代汽车专业群</center></b></font><br/><br/>"+
                    "●现代汽车专业群包括“汽车车身修复”专业、“汽车运用与维修”专业、“汽车整车与配件营销”专业，是学校重点建设专业。<br/><br/>" +
                    "●学校是世界技能大赛汽车车身修理项目中国集训基地，拥有全国一流的汽车车身修复教学设施设备。<br/><br/>" +
                    "●汽车车身修复专业的学生代表中国，参加在德国莱比锡举办的第42届世界技能大赛车身修理项目比赛，获得第六名的好成绩。<br/><br/>" +
                    "●学校与国际车身修复顶级品牌企业瑞典卡尔拉得公司建立了深度的校企合作关系，共同建立了“卡尔拉得上海杨浦培训中心”和“校企合作教学工厂”。<br/><br/>" +
                    "●学校与上海汽车集团股份有限公司（上汽集团）建立了校企合作关系，上汽集团把我校作为集团车身修复项目的培训与大赛训练的基地。<br/><br/>"+
                    "●毕业生素质好、技能强，深受企业欢迎，近年来学生就业率一直稳定在96％以上。<br/><br/>"+
                    "●2014年起，学校在应届初中毕业生中挑选品学兼优学生组成“卡尔拉得”冠名班，定向培养具备车身整形、修复能力等方面的技能型专业人才，并取得人力资源和社会保障局的汽车维修钣金工（中级）职业资格证书。<br/></body><html>",

            "<h2><b><center>旅游烹饪专业群</center></b></h2><br/><br/>"+
                    "●旅游烹饪专业群包括“中餐烹饪与营养膳食”专业、“高星级饭店运用与管理”专业、“旅游服务与管理”专业。<br/><br/>"+
                    "●中餐烹饪与营养膳食专业是学校重点建设专业，享受国家专业奖励，为免费专业（学费书籍费全免）。<br/><br/>"+
                    "●学校建有实训功能齐全的烹饪实训中心。该中心配备了一流的设施设备，面积达2400平方米，内设中式烹调实训室、西式烹调实训室、中式面点实训室、西式面点实训室、冷盘实训室和示教室等，可以至少同时容纳120名学生进行操作训练。<br/><br/>"+
                    "●学生在全国、上海市职业技能大赛中屡获佳绩。<br/><br/>"+
                    "●高星级饭店运用与管理专业与多家高星级酒店及高端餐饮企业建立了良好的合作关系，多位著名烹饪大师成为学校兼职教师。<br/><br/>"+
                    "●该专业享受国家专业奖励，为免费专业（学费书籍费全免）。<br/><br/>"+
                    "●学校建有实训功能齐全、配备了一流设施设备的实训中心。<br/><br/>"+
                    "●本专业与多家高星级酒店及高端餐饮企业建立了良好的合作关系。<br/><br/>"+
                    "●学生在上海市职业技能大赛中屡获佳绩。<br/><br/>"+
                    "●旅游服务与管理专业为上海东方明珠广播电视塔有限公司定向培养具有旅游管理和酒店管理方面的技能型专业人才，学生毕业后主要就业岗位有：景点接待礼仪、讲解、引导员\\主题餐厅礼仪迎宾、首席服务员\\旅游纪念品导购员、游船服务接待员等。<br/><br/>" +
                    "●学校建有实训功能齐全、设施设备一流的实训中心。<br/><br/>"+
                    "●旅游服务与管理专业为上海东方明珠广播电视塔有限公司定向培养具备具有旅游管理和酒店管理方面的技能型专业人才，成绩合格的学生同时取得上海市人力资源和社会保障局、上海旅游局等部门颁发的相关职业资格证书。<br/><br/>"+
                    "●学校毕业生素质好、技能强，深受企业欢迎，近年来学生就业率一直稳定在96％以上。<br/>",

            "<h3><b><center>创意设计专业群</center></b></h3><br/>"+
                    "创意设计专业群"+
                    "●创意设计专业群包括“动漫游戏”专业、“美术设计与制作”专业、“计算机应用”专业。<br/><br/>"+
                    "●动漫游戏专业是学校重点建设专业。动漫游戏专业是新兴且极具特色的专业。学生在专业技术的学习中获得磨练与飞跃，专业技能与职业素质共同提升，在国家级、市级等各项比赛中硕果累累。学生们在美学艺术的领域中成长与脱变。<br/><br/>"+
                    "●美术设计与制作专业致力于培养具备美术设计创作能力艺术作品、鉴赏能力、且基本功扎实的人才。为各大高等院校美术专业培养优秀的生力军。<br/><br/>"+
                    "●计算机应用专业主要培养具有文字处理、报表处理、数据管理、多媒体制作、因特网应用、局域网组建和管理、系统基本维护能力的复合型中级应用人才。<br/><br/>"+
                    "●学校建有实训条件一流的“上海市艺术开放实训中心”。中心内设有动画线描室、动画背景室、电脑绘制设计室、苹果机房、PC机房、多媒体教室及画室。所有实训室都按照高水平艺术人才培养的需求配备了先进齐全的实训设备，使学生享受到最优质的教学资源。学生可以在实训中心中进行全方位的技能训练，为今后走上工作岗位奠定扎实的基础。<br/><br/>"+
                    "●学校建有设施设备先进的计算机应用专业教学设施设备。<br/><br/>"+
                    "●本专业与多家知名企业建立了良好的合作关系。<br/><br/>"+
                    "●学校毕业生素质好、技能强，深受企业欢迎，近年来学生就业率一直稳定在96％以上。<br/>"
    };

    @Override
    public void init() {
        // Applies the status bar handling to the title bar view.
        setStatusBar(bar);
        back.setVisibility(View.GONE);
        rigOuth.setVisibility(View.GONE);
        // Concatenating with an empty string turns the CharSequence from the resources into a
        // String.
        tit.setText(""+getResources().getText(R.string.main_navTab2));
        // The adapter is attached while still empty; its data arrives in the delayed post below.
        mTestStackAdapter=new TestStackAdapter(getActivity());
        stackview_main.setAdapter(mTestStackAdapter);
        // The update is posted with a 50 ms delay, so it runs after init returns. Arrays.asList
        // gives a fixed-size list view backed by keys.
        BaseApplication.getInstance().handler.postDelayed(() -> {
            mTestStackAdapter.updateData(Arrays.asList(keys));
        }, 50);

        // The expand callback is registered, but onItemExpend does nothing with it.
        stackview_main.setItemExpendListener(this);
        // The animator is built around this same stack view, which it animates when cards move.
        stackview_main.setAnimatorAdapter(new UpDownAnimatorAdapter(stackview_main));
    }

    @Override
    public String[] getPermissions() {
        // An empty array means this screen asks for no runtime permissions.
        return new String[0];
    }

    /**
     * Called by the stack with the new expanded state; the flag is currently ignored.
     */
    @Override
    public void onItemExpend(boolean expend) {

    }

    /**
     * The View parameter lets this serve as a click callback; it only steps the stack back one
     * card.
     */
    public void onPreClick(View view) {
        stackview_main.pre();
    }

    /**
     * Same shape as onPreClick, but steps the stack forward one card.
     */
    public void onNextClick(View view) {
        stackview_main.next();
    }
}
