                D               D
                L               L
                L               L
            D   L            D  L
           DLLLLL           DLLLL
            L                L   
         D  L             D  L   
        DLLLL            DLLLL   
         L                L      
     D   L             D  L      
    DLLLLL            DLLLL      
     L                 L         
     L                 L         
DLLLLL            DLLLLL         
                                 
             D              D    
             L              L    
             L              L    
          D  L           D  L    
         DLLLL          DLLLL    
          L              L       
          L              L       
       D  L           D  L       
      DLLLL          DLLLL       
       L              L          
    D  L           D  L          
   DLLLL          DLLLL          
    L              L             
    L              L             
DLLLL          DLLLL             
                                 
             D              D    
             L              L    
             L              L    
          D  L           D  L    
         DLLLL          DLLLL    
          L              L       
       D  L           D  L       
      DLLLL          DLLLL       
       L              L          
       L              L          
    D  L           D  L          
   DLLLL          DLLLL          
    L              L             
    L              L             
DLLLL          DLLLL             
                                 
             D               D   
             L               L   
             L               L   
          D  L            D  L   
         DLLLL           DLLLL   
          L               L      
       D  L            D  L      
      DLLLL           DLLLL      
       L               L         
    D  L            D  L         
   DLLLL           DLLLL         
    L               L            
    L               L            
DLLLL          DLLLLL            
