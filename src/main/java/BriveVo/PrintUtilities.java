package BriveVo;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**<p>Prints a component, such as the graph panel of an ErwinFrame, on one page.
<p>The user picks the printer in the standard print dialog.
 */
public class PrintUtilities implements Printable{

  private Component component;

  public static void printComponent(Component component){
    new PrintUtilities(component).print();
  }

  public PrintUtilities(Component component){
    this.component = component;
  }

  public void print(){
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintable(this);
    //nothing is printed when the dialog is cancelled
    if(job.printDialog()){
      try{
        job.print();
      }catch(PrinterException e){
        // A failed job is only reported on the console; the caller is not told.
        System.out.println(e.toString());
      }
    }
  }

  public int print(Graphics g, PageFormat pageFormat, int pageIndex){
    //the component fits on a single page
    if(pageIndex > 0)
      return NO_SUCH_PAGE;
    Graphics2D g2 = (Graphics2D)g;
    // Moves the origin to the printable area of the page, so the margins do not clip the top left
    // of the component.
    g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
    // printAll paints the component and all its children into the page graphics.
    component.printAll(g2);
    return PAGE_EXISTS;
  }
}
