/*
 * Category-page payload holding a list of banner images and a list of top-level category nodes,
 * each a Class3Info. The field names banner and subnode match the top-level keys of the sample
 * shown in the class comment. The class only stores and returns these two lists; it does not walk
 * or index the category tree.
 */
package com.xj.shop.entity;

import java.util.List;

/**
 * The sample nests subnode arrays several levels deep beneath each top-level node. At some levels
 * a subnode array is empty, and at others it is left out. Some leaf entries carry an image and
 * others do not. Code that walks the tree should allow for each of these shapes at every level
 * instead of assuming a fixed depth.
 */
public class Class2Info {
    /**
     * banner : [{"url":"https://img14.360buyimg.com/popshop/s590x470_jfs/t1/19685/3/2150/172307/5c34df04E0003b44f/3515ba9cd3e4dcdd.jpg.webp"},{"url":"https://img14.360buyimg.com/popshop/s590x470_jfs/t1/24869/18/1761/79628/5c35de71Ef90b6e66/17d0e9fde7dfc0c7.png"}]
     * subnode : [{"nodeid":1010,"name":"食品/酒水/生鲜","subnode":[{"nodeid":1010,"name":"休闲零食","subnode":[{"nodeid":1010100,"name":"米饼/膨化/薯片","image":"https://img30.360buyimg.com/cms/jfs/t1/23233/11/1452/89141/5c34a987E7511041c/4887be45b8250643.jpg.webp"},{"nodeid":1010101,"name":"蜜饯肉脯/坚果","image":"https://img30.360buyimg.com/cms/jfs/t1/2511/36/2106/393180/5bca7e1cE1aa3e049/840d7508ba49aa29.jpg.webp"},{"nodeid":1010103,"name":"饼干/薯条/甜点","image":"https://img30.360buyimg.com/cms/jfs/t1/23329/11/1446/75658/5c34a987E88df4181/c3b298c2464263fc.jpg.webp"},{"nodeid":1010104,"name":"糖果/巧克力/果冻","image":"https://img30.360buyimg.com/cms/jfs/t1/14139/30/515/178103/5bb5c2f3Ed3b165da/dc5c9eba7d3ceb9d.jpg.webp"},{"nodeid":1010105,"name":"水果干/山楂/素肉","image":"https://img30.360buyimg.com/cms/jfs/t1/2570/26/2051/68800/5bca7ef3Ef88c9265/1ec69167053bd6f2.jpg.webp"},{"nodeid":1010106,"name":"炒货瓜果/海味零食","image":"https://img30.360buyimg.com/cms/jfs/t1/1884/31/1971/68319/5bca7ec2Ecd879592/4140a7a924003f8a.jpg.webp"}]},{"nodeid":1010400,"name":"汽水/碳酸饮料/果汁","subnode":[{"nodeid":1010400,"name":"碳酸饮料","image":"https://img30.360buyimg.com/cms/jfs/t1/25123/39/530/78839/5bc9441eE4a0dc6c9/c8f0418d0f26aeae.jpg.webp"},{"nodeid":1010401,"name":"茶饮料/凉茶/草本饮料","image":"https://img30.360buyimg.com/cms/jfs/t1/21943/21/2281/69295/5c2e5031Ec9eb3e55/03d10dab6bce18b5.jpg.webp"},{"nodeid":1010402,"name":"果汁","image":"https://img30.360buyimg.com/cms/jfs/t1/26590/25/2823/78505/5c217f4eEbe1cd511/dd0c107cd6793f6b.jpg.webp"},{"nodeid":1010403,"name":"器食","image":"https://img30.360buyimg.com/cms/s75x75_jfs/t982/158/3494981849/9081/af7aaf61/5613fd9fNd647540e.jpg.webp"},{"nodeid":1010404,"name":"酸奶/乳酸饮料"}]},{"nodeid":1010200,"name":"饼干素点","subnode":[{"nodeid":1010200,"name":"蛋糕/面包/点心","image":"https://img30.360buyimg.com/cms/jfs/t1/22143/15/622/59143/5bd1c9d9Efc294241/bcf2d0b35cb61a65.jpg.webp"},{"nodeid":1010201,"name":"饼干/膨化食品","image":"https://img30.360buyimg.com/cms/jfs/t1/4518/30/2060/100794/5bca7c44Ed798cc8c/c13193a503e30286.jpg.webp"},{"nodeid":1010203,"name":"面包/吐司"},{"nodeid":1010204,"name":"蛋糕"},{"nodeid":1010205,"name":"巧克力/糖果"},{"nodeid":1010206,"name":"油酥饼干"},{"nodeid":1010207,"name":"早餐饼干/苏打饼干"},{"nodeid":1010208,"name":"夹心饼干"},{"nodeid":1010209,"name":"威化饼干"},{"nodeid":1010210,"name":"曲奇饼干"},{"nodeid":1010212,"name":"蛋黄派"},{"nodeid":1010214,"name":"牛轧糖/花生糖"},{"nodeid":1010215,"name":"巧克力"},{"nodeid":1010216,"name":"蛋卷/凤凰卷/软质点心"},{"nodeid":1010217,"name":"棉花糖"},{"nodeid":1010218,"name":"虾条/虾片"},{"nodeid":1010219,"name":"特色饼干/雪饼"},{"nodeid":1010220,"name":"蛋糕卷"},{"nodeid":1010221,"name":"开口蛋糕"},{"nodeid":1010222,"name":"瑞士卷"},{"nodeid":1010223,"name":"豆干/豆腐皮"},{"nodeid":1010224,"name":"山楂"},{"nodeid":1010225,"name":"苏打饼干"},{"nodeid":1010226,"name":"薄脆饼干"},{"nodeid":1010227,"name":"干吃面"},{"nodeid":1010228,"name":"爆米花"},{"nodeid":1010229,"name":"糯米纸"},{"nodeid":1010230,"name":"麻花/辣条"},{"nodeid":1010231,"name":"雪米饼"},{"nodeid":1010232,"name":"雪饼"},{"nodeid":1010301,"name":"饼干"},{"nodeid":1010302,"name":"蛋糕"},{"nodeid":1010303,"name":"曲奇"},{"nodeid":1010304,"name":"巧克力"},{"nodeid":1010305,"name":"面包"},{"nodeid":1010306,"name":"虾条虾片"},{"nodeid":1010400,"name":"木糖醇"},{"nodeid":1010700,"name":"炒货瓜果/果干蜜饯"},{"nodeid":1010701,"name":"无核蜜饯"},{"nodeid":1010702,"name":"葡萄干"},{"nodeid":1010703,"name":"开心果"},{"nodeid":1010704,"name":"美国大杏仁"},{"nodeid":1010705,"name":"花生"},{"nodeid":1010706,"name":"大枣"},{"nodeid":1010707,"name":"奶油瓜子"},{"nodeid":1010708,"name":"薄壳核桃"},{"nodeid":1010709,"name":"瓜子"},{"nodeid":1010710,"name":"瓜子"},{"nodeid":1010711,"name":"糖果饮料"},{"nodeid":1010712,"name":"芝麻牛奶"},{"nodeid":1010714,"name":"味品/干货"},{"nodeid":1010716,"name":"豆类"},{"nodeid":1020111,"name":"山珍干货"}]}]},{"nodeid":1001,"name":"图书、音像、电子书刊","subnode":[{"nodeid":1001,"name":"图书","subnode":[{"nodeid":1001000,"name":"小说/文学","subnode":[{"nodeid":1001001,"name":"小说","subnode":[{"nodeid":1001001002,"name":"中国当代小说"},{"nodeid":1001001004,"name":"外国小说"},{"nodeid":1001001005,"name":"文学"},{"nodeid":1001001006,"name":"中国古诗词"},{"nodeid":1001001007,"name":"儿童文学"},{"nodeid":1001001008,"name":"诗歌"}]},{"nodeid":1001002,"name":"青春文学","subnode":[]},{"nodeid":1001003,"name":"世界名著","subnode":[]},{"nodeid":1001004,"name":"传记文学","subnode":[]},{"nodeid":1001005,"name":"名家作品","subnode":[]},{"nodeid":1001006,"name":"中国科幻/侦探","subnode":[]},{"nodeid":1001007,"name":"面向18岁以下群体作品","subnode":[]},{"nodeid":1001008,"name":"时代小说","subnode":[]},{"nodeid":1001009,"name":"世界科幻/侦探","subnode":[]}]},{"nodeid":1003000,"name":"教育/教材/辅导","subnode":[{"nodeid":1003001,"name":"教材","subnode":[{"nodeid":1003001001,"name":"人文社科类"}]},{"nodeid":1003002,"name":"中小学教辅","subnode":[]},{"nodeid":1003003,"name":"考试/求职","subnode":[]},{"nodeid":1003004,"name":"工具书/词典","subnode":[]},{"nodeid":1003005,"name":"考试/求职类教材","subnode":[]},{"nodeid":1003006,"name":"外语学习","subnode":[]},{"nodeid":1003007,"name":"考试/求职工具书","subnode":[]},{"nodeid":1003008,"name":"高等教育","subnode":[]},{"nodeid":1003009,"name":"职业教育","subnode":[]},{"nodeid":1003010,"name":"课内教辅","subnode":[]},{"nodeid":1003011,"name":"教辅/教材类综合","subnode":[]},{"nodeid":1003012,"name":"学前教育","subnode":[]}]},{"nodeid":1013000,"name":"少儿","subnode":[{"nodeid":1013001,"name":"少儿英语"},{"nodeid":1013002,"name":"0-3岁启蒙"},{"nodeid":1013003,"name":"4-6岁启蒙"},{"nodeid":1013004,"name":"7-10岁文学"},{"nodeid":1013005,"name":"11-14岁文学"},{"nodeid":1013006,"name":"卡通/涂色/书法"},{"nodeid":1013007,"name":"科普"},{"nodeid":1013008,"name":"智力开发"},{"nodeid":1013009,"name":"艺术美术"},{"nodeid":1013010,"name":"动漫"}]}]}]
     */

    private List<ImageInfo> banner;
    /**
     * In the sample, a child node can share its parent's nodeid, as the food branch repeats its
     * top-level id one level down. Some ids also appear twice within one branch. A nodeid alone
     * therefore does not pick out a single node, and lookups that key on it can collide.
     */
    private List<Class3Info> subnode;

    /**
     * Returns the stored list itself, or null if it was never set. Callers that share the list see
     * each other's changes.
     */
    public List<ImageInfo> getBanner() {
        return banner;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public void setBanner(List<ImageInfo> banner) {
        this.banner = banner;
    }

    /**
     * Returns the stored top-level node list itself, or null if nothing was set.
     */
    public List<Class3Info> getSubnode() {
        return subnode;
    }

    /**
     * Replaces the whole top-level list at once. No merging with the previous nodes takes place.
     */
    public void setSubnode(List<Class3Info> subnode) {
        this.subnode = subnode;
    }

}
