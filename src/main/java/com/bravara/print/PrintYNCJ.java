/*
 * Formats a canteen delivery note as ESC/POS commands and prints it through the inherited ps
 * service on printID. print32 sends per copies; printFormat builds each copy fresh with its copy
 * number, and there is a three-second pause after each send. printFormat fills the slip from a
 * YNCJDeliveryNote, whose setters supply the order-type and payment labels this layout tests.
 */
package com.bravara.print;

import com.gprinter.command.EscCommand;
import com.bravara.utils.TimeUtil;

import java.util.List;

public class PrintYNCJ extends Print {

    /**
     * Thirty-two dashes; the padding counts below also fill exactly 32 columns.
     */
    private static final String LINE = "--------------------------------\n";

    private YNCJDeliveryNote note;

    public PrintYNCJ(int id, YNCJDeliveryNote note) {
        super(id);
        this.note = note;
    }

    @Override protected void print32(int per) {
        // Prints nothing when note is null; otherwise the 3-second sleep follows every copy, the
        // last one included.
        if (note != null) {
            for (int i = 0; i < per; i++) {
                ps.doPrint(printID, printFormat(i));
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private EscCommand printFormat(int index) {
        EscCommand esc = new EscCommand();
        esc.addPrintAndFeedLines((byte) 2);
        esc.addSelectCodePage(EscCommand.CODEPAGE.UYGUR);
        esc.addSelectKanjiMode();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON,
                EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        String order = note.getOrderNo();
        // Takes the last three characters of the order number for the header, so the order number
        // must have at least three characters.
        String no = order.substring(order.length() - 3);
        esc.addText("#" + no + note.getTitle() + "\n");
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("餐厅名称:" + note.getCanteenName() + "\n");
        esc.addText("订单号: " + note.getOrderNo() + "\n");
        esc.addText("订单时间:" + note.getOrderTime() + "\n");
        esc.addText("支付方式:" + note.getPayType() + "\n");
        esc.addText("订单类型:" + note.getOrderType() + "\n");
        esc.addText(LINE);

        // Order type "点餐", which setOrderType assigns to empty input, skips the phone, address and
        // delivery-time block. getOrderType must not be null here.
        if (!note.getOrderType().equals("点餐")) {

            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                    EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
            // Counts each name character as two columns and each phone character as one, so the
            // line fills 32 columns. Example: an 11-digit phone and a 3-character name give 22 -
            // (11 + 6) = 5.
            int count = 22 - (note.getTel().length()+ note.getName().length()*2);

            esc.addText("电话:" + note.getTel() + space(count) + "姓名:" + note.getName() + "\n");
            esc.addText("地址:" + note.getAddress() + "\n");
            // Addresses containing "自取" print no delivery time.
            if (!note.getAddress().contains("自取")) {
                esc.addText("送餐时间:" + note.getDeliverTime() + "\n");
            }
            esc.addText(LINE);
        }
        List<Dish> dishs = note.getItem();
        // The header spans 4+16+4+3+4+1 = 32 columns, two per Chinese character.
        esc.addText("商品" + space(16) + "数量" + space(3) + "金额" + space(1) + "\n");
        esc.addPrintAndLineFeed();
        int temp;
        for (Dish dish : dishs) {
            // Pads the name column to 20 columns at two per character and the count column to 7.
            // Example: a 4-character name with count "2" gets 12 and 6 spaces.
            count = 20 - dish.getName().length()*2;
            temp = 7 - dish.getCount().length();
            esc.addText(dish.getName() + space(count) + dish.getCount() + space(temp) + dish.getTotal() + "\n");
        }
        esc.addPrintAndFeedLines((byte) 2);
        esc.addText("配送费" + space(21) + note.getDeliveryPrice() + "\n");
        esc.addPrintAndLineFeed();
        esc.addText("备注:" + note.getRemark() + "\n");
        esc.addText(LINE);
        esc.addText(space(16) + "合计:￥" + note.getTotal() + "\n");
        // Online payments print zero due; every other payment label prints the total.
        if (note.getPayType().contains("在线支付")) {
            esc.addText(space(16) + "应付:￥0.00 \n");
        } else {
            esc.addText(space(16) + "应付:￥" + note.getTotal() + "\n");
        }
        esc.addPrintAndLineFeed();
        esc.addText(note.getAd() + "\n");
        esc.addText("食堂联系电话:" + note.getChargeTel() + "\n");
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText(TimeUtil.getNow());
        // Copy numbers start at 1 for index 0.
        esc.addText("第" + (index + 1) + "联\n");

        esc.addPrintAndFeedLines((byte) 4);
        return esc;
    }
}
