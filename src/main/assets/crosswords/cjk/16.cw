              D                D
              L                L
              L                L
          D   L            D   L
         DLLLLL           DLLLLL
          L                L    
       D  L            D   L    
      DLLLL           DLLLLL    
       L               L        
    D  L            D  L        
   DLLLL           DLLLL        
    L               L           
    L               L           
DLLLL           DLLLL           
