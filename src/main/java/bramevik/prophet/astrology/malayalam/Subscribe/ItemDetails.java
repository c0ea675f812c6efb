/*
 * Holds a name, a description and an image number for one row of ItemListBaseAdapter, which reads
 * the image number as a 1-based index into its drawable table.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

class ItemDetails {

    private String name;
    private String itemDescription;
    private int imageNumber;

    public int getImageNumber(){
        return imageNumber;
    }

    public String getItemDescription(){
        return itemDescription;
    }

    public String getName(){
        return name;
    }

    public void setImageNumber(int imgno){
        imageNumber = imgno;
    }

    public void setItemDescription(String itmDesc){
        itemDescription = itmDesc;
    }

    public void setName(String name1){
        name = name1;
    }

}
