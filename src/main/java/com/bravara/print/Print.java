/*
 * Base for print jobs. Each instance reads its characters-per-line count from user data under
 * "PRINT"+id, using 32 when nothing is stored. letPrint then runs the matching print32/42/48/64
 * hook on a new thread. The hooks are empty here, and a count other than those four values makes
 * the thread do nothing.
 */
package com.bravara.print;

import com.bravara.utils.PublicUtils;

public class Print {
    protected PrintService ps;
    
    protected int printID;
    protected int count;
    protected static int comType = 1;
    
    protected Thread myThread;
    
    public Print(int id){
        this.printID = 0;
        ps = PrintService.getInstance();
        this.printID = id;
        String tmp = PublicUtils.getUserData("PRINT"+id);
        if(tmp != null && tmp.length()>0){
            // parseInt throws on non-numeric stored text. PrintConfigActivity only saves 32, 42,
            // 48 or 64 under this key.
            count = Integer.parseInt(tmp);
        }else{
            count = 32;
        }
    }
    
    /**
     * Returns true as soon as the thread starts, not when printing ends. It returns false only
     * when PrintService.getInstance gave null.
     */
    public boolean letPrint(int per){
        boolean jud = false;
        if(ps != null){
            myThread = new Thread(new printThread(per));
            myThread.start();
            jud = true;
        }
        return jud;
    }

    protected void print32(int per){
        
    }
    
    protected void print42(int per){
        
    }
    
    protected void print48(int per){
        
    }
    
    protected void print64(int per){
        
    }
    
    /**
     * 生成指定个数的空格
     */
    protected String space(int c){
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<c;i++){
            sb.append(" ");
        }
        return sb.toString();
    }
    
    /**
     * 在单独线程中按每行字符数执行打印
     *
     */
    class printThread implements Runnable{
        int per;
        
        public printThread(int per){
            this.per = per;
        }
        @Override
        public void run() {
            switch(count){
            case 32: print32(per);break;
            case 42: print42(per);break;
            case 48: print48(per);break;
            case 64: print64(per);break;
            }
        }
        
    }
}
