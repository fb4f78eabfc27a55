/*
 * Item click listener for a list inside an AlertController dialog: each click calls builder.m with
 * controller.b and the clicked position, then dismisses controller.b unless builder.o is true.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

public class DialogItemClickListener implements AdapterView.OnItemClickListener{
    public final AlertController.b builder;
    public final AlertController controller;

    public DialogItemClickListener(AlertController.b builder,AlertController controller){
        this.builder=builder;
        this.controller=controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,View view,int position,long id){
        builder.m.onClick(controller.b,position);
        if(!builder.o){
            controller.b.dismiss();
        }
    }
}
