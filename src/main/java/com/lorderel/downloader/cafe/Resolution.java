/*
 * Pairs a download link with the label ResolutionAdapter shows for it.
 */
package com.lorderel.downloader.cafe;

public class Resolution {
     String link,label;
     public Resolution(String link,String label){
          this.link=link;
          this.label=label;
     }
}
